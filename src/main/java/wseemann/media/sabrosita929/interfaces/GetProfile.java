/*
 * Callback that receives the Cliente filled by Cliente.GetProfile, on the main thread.
 */
package wseemann.media.sabrosita929.interfaces;

import wseemann.media.sabrosita929.Models.Cliente;

public interface GetProfile {

   public void SetProfile(Cliente c);

}
