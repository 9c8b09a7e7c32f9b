/*
 * Mutable app-wide statics; ip and puerto stay empty until Cliente.GetProfile fills them from the
 * server.
 */
package wseemann.media.ladiez.libs;

public class Constants {

    public static String server_url = "http://radio-service.example/";
    public static String ip = "";
    public static String puerto = "";

    public static String email = "radio@mail.example";
    public static String nombre_radio = "FM 10 100.5 MHz";
    public static String logo_eo = "http://radio-service.example/img/logo.png";
}
