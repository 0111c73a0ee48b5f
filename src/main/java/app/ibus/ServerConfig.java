/*
 * Holds the server address fragments as public static strings and joins them into baseUrl: the
 * scheme pieces, the host octets in order 1 to 4, the port from prefix plus suffix, and the path
 * segment between separators.
 */
package app.ibus;

public class ServerConfig {
	//服务路径控制
	public static  String lineIdParam ="";
	public static  String stopIdParam ="";
	public static  String directionParam ="";
	public static  String portPrefix = "8";
	public static  String portSuffix = "084";
	public static  String pathSuffix = "";
	public static  String pathSegment = "bus";
	public static  String pathTail = "";
	public static  String hostOctet2 = "0";
	public static  String hostOctet1 = "203";
	public static  String hostOctet4 = "10";
	public static  String hostOctet3 = "113";
	public static  String schemeHead="ht";
	public static  String schemeTail="tp";
	public static  String pathSeparator="/";
	/**
	 * Computed once at class initialization, so changing a fragment afterwards does not change
	 * baseUrl.
	 */
	public static  String baseUrl=schemeHead+schemeTail+":"+ pathSeparator+ pathSeparator + hostOctet1+"." + hostOctet2+"."+hostOctet3+"."+hostOctet4+":" + portPrefix + portSuffix +pathSeparator+pathSegment +pathSuffix+pathTail + pathSeparator;
}
