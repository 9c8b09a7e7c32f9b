/*
 * Callback that receives the decoded, non-empty messages from Mensaje.Getmensajes.
 */
package wseemann.media.positiva1045.interfaces;

import java.util.ArrayList;

public interface GetMensajes {
    void SetMensajes(ArrayList<String> mensajes);
}
