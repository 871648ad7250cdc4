/*
 * Appends one activity name to TimerService's activityStack and returns the list's add result,
 * which is true for a mutable list.
 */
package ir.dorravo.providers.session

import java.util.concurrent.Callable

internal class FunnelUpdateTask(
    private val listener:TimerService,
    private val activityName:String
) : Callable<Boolean> {

    override fun call():Boolean{
        return listener.activityStack.add(activityName)
    }

}
