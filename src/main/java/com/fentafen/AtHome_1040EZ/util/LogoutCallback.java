package com.fentafen.AtHome_1040EZ.util;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;

/**
 * Command delegate that ignores both outcomes
 */
class LogoutCallback implements CommandDelegate {
   /*
    * (non-Javadoc)
    *
    * @see
    * com.fentafen.gua.commands.CommandDelegate#callFailed(com.fentafen.gua.errors
    * .GUAError)
    */
   @Override
   public void callFailed(GUAError error) {
   }

   /*
    * (non-Javadoc)
    *
    * @see com.fentafen.gua.commands.CommandDelegate#callSucceeded()
    */
   @Override
   public void callSucceeded() {
   }

}
