/*
 * Shared static settings read across the app; Cliente.GetProfile overwrites ip and puerto with
 * server values.
 */
package wseemann.media.guacurari.libs;

public class Constants {

    public static String server_url = "http://emisora.example/", ip="", puerto="",
            email = "contacto@emisora.example", nombre_radio = "RADIO EJEMPLO",
            logo_eo = "http://emisora.example/img/logo.png";
}
