/*
 * Empty common base for controllers; it adds nothing to DisposableObject's dispose contract.
 */
package ie.evdalia.model.common;

public abstract class BaseCommonController extends DisposableObject
{

}
