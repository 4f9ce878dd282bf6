package Main;

final class TrialTimer extends Thread
{
   TrialTimer(ActivationCode activationCode){}
        
   /**
    * Waits 119999 ms, about 2 minutes, then shows the registration form and the menu.
    */
   public final void run()
   {
      //2 minutes
      try{ Thread.sleep(119999); }catch(Exception e){}
      
      if(!this.getName().equals("ja.png"))
      {
         NattyRetro.myDisplay.setCurrent(NattyRetro.fmMain);
         Calculator.setUnlockCode("34;452");
         Calculator.showMenu(true);
      }
   }
}
