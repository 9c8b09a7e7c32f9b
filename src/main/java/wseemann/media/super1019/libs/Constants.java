package wseemann.media.super1019.libs;

/**
 * Holds app-wide settings as mutable statics; Cliente.GetProfile overwrites ip and puerto from the
 * server response.
 */
public class Constants {
    public static String
            server_url = "http://radio-app.example/",
            ip = "",
            puerto = "",
            email = "contacto@radio-app.example",
            nombre_radio = "Radio Demo",
            logo_eo = "http://radio-app.example/img/logo.png"
    ;

}
