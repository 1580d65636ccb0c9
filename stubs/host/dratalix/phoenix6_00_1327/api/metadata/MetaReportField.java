// Stands in for the host engine: a parameter of a report.
package dratalix.phoenix6_00_1327.api.metadata;

public class MetaReportField implements ProcedureParameter {
	protected int sqlType;
	protected String defaultValue;
	protected String description;
	private String name;

	public int getChoiceCount() {
		return 0;
	}

	public String getChoice(int index) {
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
