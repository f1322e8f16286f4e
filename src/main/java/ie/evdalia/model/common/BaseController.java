/*
 * Base controller holding the view it drives; disposing clears that reference, so workers that
 * read it get null and stop.
 */
package ie.evdalia.model.common;

import ie.evdalia.view.common.ICommonView;

public abstract class BaseController<T extends ICommonView> extends BaseCommonController
{
	private T _view;
	public T GetControllerView()
	{
		return _view;
	}
	
	public BaseController(T view)
	{
		_view = view;
	}

	@Override
	public void OnDispose()
	{
		_view = null;	
	}
}
