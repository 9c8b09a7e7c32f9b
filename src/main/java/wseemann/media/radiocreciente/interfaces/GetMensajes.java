/*
 * Callback that receives the list of non-empty server messages from Mensaje.Getmensajes on the
 * main thread.
 */
package wseemann.media.radiocreciente.interfaces;

import java.util.ArrayList;

public interface GetMensajes {

    public void SetMensajes(ArrayList<String> result);

}
