package ie.evdalia.webservice.common;

/** A named value: a request parameter or a property of an answer. */
public class WSParam<T> {
	private final String name;
	private final T value;

	public WSParam(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getArgumentName() {
		return name;
	}

	public T getValue() {
		return value;
	}
}
