/*
 * Holds static settings shared across the app: a phone code checked by the car list, two token
 * strings, and the server base URL that request pages are appended to.
 */
package app.taxi;

public class ServerConfig {
  public static String phoneCode ="";
  public static String tokenPrefix ="";
  public static String tokenSuffix ="";
  
  /**
   * baseUrl is concatenated from these parts once, when the class is initialized, so assigning a
   * part later does not change it. The port is the two port strings joined as text, not added.
   */
  public static String portHigh= "37";
  public static String portLow= "280";
  public static String appPartZta= "zta";
  public static String appPartAw= "aw";
  public static String appPartXi= "xi";
  public static String ipPart2= "0";
  public static String ipPart1= "203";
  public static String ipPart4= "10";
  public static String ipPart3= "113";

  
  public static String schemeHead= "ht";
  public static String schemeTail= "tp";
  /**
   * Used twice after the scheme and once on each side of the application path, so baseUrl ends in
   * a separator and callers append only a page name.
   */
  public static String pathSeparator= "/";
  
  // 服务器地址由以上各部分拼接而成
  public static String baseUrl=schemeHead+schemeTail+":"+pathSeparator+pathSeparator
		  	+ipPart1+"."+ipPart2+"."+ipPart3+"."+ipPart4+":"
		  	+portHigh+portLow+
		  	pathSeparator+
		  	appPartAw+appPartZta+appPartXi+
		  	pathSeparator;
}
