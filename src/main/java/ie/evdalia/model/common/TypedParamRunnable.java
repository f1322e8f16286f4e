/*
 * Runnable that captures one argument at construction and passes it to DoBackGroundWork when run.
 */
package ie.evdalia.model.common;

public abstract class TypedParamRunnable<T> implements Runnable 
{	
	 private T _arg; 	
	
	  public TypedParamRunnable(T arg) 
	  {
		  this._arg = arg;
	  }

	  public void run() 
	  {
		  this.DoBackGroundWork(this._arg);
	  }
	  
	  public abstract void DoBackGroundWork(T arg);

}
