/*
 * Callback that receives the decoded message list from Mensaje.Getmensajes.
 */
package wseemann.media.sabrosita929.interfaces;

import java.util.ArrayList;

public interface GetMensajes {

    public void SetMensajes(ArrayList<String> mensajes);

}
