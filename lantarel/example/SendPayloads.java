/*
 * Example: sends each argument to the Limo service through LimoSocketClient, prints each reply,
 * then closes the pool so that the program ends. Run from lantarel, with the server started:
 *   java -cp target/classes:../stubs/target/classes example/SendPayloads.java first second
 */
import com.lantarel.servicepool.LimoSocketClient;
import com.lantarel.servicepool.limoPool.LocLimoConnectionPool;

public class SendPayloads {
	public static void main(String[] args) {
		LimoSocketClient client = new LimoSocketClient();
		for (String payload : args) {
			System.out.println(client.processRequest(payload));
		}
		new LocLimoConnectionPool().closeObjectPool();
	}
}
