/*
 * Receives the decoded message list built by Mensaje.Getmensajes.
 */
package wseemann.media.radhe.interfaces;

import java.util.ArrayList;

public interface GetMensajes {

    public abstract  void SetMensajes(ArrayList<String> mensaje);
}
