/*
 * Thread that waits just under two minutes and then, if still unregistered, shows the registration
 * form and passes a new unlock code to Calculator.
 */
package Main;

final class TrialTimer extends Thread
{
   private final ActivationCode activationCode;

   TrialTimer(ActivationCode activationCode){ this.activationCode = activationCode; }
        
   public final void run()
   {
      //2 minutes
      try{ Thread.sleep(119999); }catch(Exception e){}
      
      // The status is read after the wait, so registering during the trial stops this lock.
      if(!activationCode.getStatus().equals("ja.png"))
      {
         NattyRetro.myDisplay.setCurrent(NattyRetro.fmMain);
         Calculator.setUnlockCode("34;452");
         Calculator.showMenu(true);
      }
   }
}
