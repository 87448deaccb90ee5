/*
 * Prints the fixed version string 1.20 to standard output.
 */
package air.com.tencent.qqpasture;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.20");
	}
}
