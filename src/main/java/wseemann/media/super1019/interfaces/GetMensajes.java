/*
 * Callback that receives the non-empty, decoded messages from Mensaje.Getmensajes.
 */
package wseemann.media.super1019.interfaces;

import java.util.ArrayList;

public interface GetMensajes {
    void SetMensajes(ArrayList<String> mensaje);
}
