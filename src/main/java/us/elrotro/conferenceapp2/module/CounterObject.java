/*
 * Immutable holder that pairs an int counter with the module id and type string it belongs to. The
 * constructor sets all three values once, and after that they are only read.
 */
package us.elrotro.conferenceapp2.module;

public class CounterObject {

	private int counter;

	private String moduleId;

	private String type;

	public CounterObject(int counter, String moduleId, String type) {
		this.counter = counter;
		this.moduleId = moduleId;
		this.type = type;
	}

	public int getCounter() {
		return counter;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getType() {
		return type;
	}
}
