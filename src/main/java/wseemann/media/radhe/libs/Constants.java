/*
 * Shared static settings: server and account values used in requests, plus the radio name and
 * logo. ip and puerto start empty until Cliente.GetProfile fills them.
 */
package wseemann.media.radhe.libs;

public class Constants {

    public static String server_url =  "http://radio-host.example/"; // barra al final siempre
    public static String ip =  "";
    public static String puerto =  "";
    public static String email =  "contact@radio-host.example";
    public static String nombre_radio =  "Example Radio";
    public static String logo_eo = "http://radio-host.example/img/logo.png";


}
