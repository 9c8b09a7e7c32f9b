package wseemann.media.positiva1045.libs;

/**
 * Shared mutable settings read across the app. ip and puerto start empty and are filled from the
 * server by Cliente.GetProfile.
 */
public class Constants{
    public static String server_url = "http://radio-backend.example/";
    public static String ip = "";
    public static String puerto = "";
    public static String email = "contacto@radio-demo.example";
    public static String nombre_radio = "Radio Demo";
    public static String logo_eo = "http://radio-backend.example/img/logo.png";
}
