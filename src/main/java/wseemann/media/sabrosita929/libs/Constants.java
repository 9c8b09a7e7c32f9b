/*
 * Shared mutable settings for the remote service; ip and puerto start empty until
 * Cliente.GetProfile fills them.
 */
package wseemann.media.sabrosita929.libs;

public class Constants {

    public static String server_url = "http://radio-service.example/";
    public static String ip = "", puerto="";
    public static String email = "contacto@radio-service.example";
    public static String nombre_radio = "Radio Demo 100.1";
    public static String logo_eo = "http://radio-service.example/img/logo.png";

}
