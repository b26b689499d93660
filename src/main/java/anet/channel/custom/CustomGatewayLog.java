/*
 * Holds the TAG string the custom gateway classes pass to q.a_2.
 */
package anet.channel.custom;

public final class CustomGatewayLog {

	public static final String TAG = "LXG.Gateway";

	private CustomGatewayLog() {
	}
}
