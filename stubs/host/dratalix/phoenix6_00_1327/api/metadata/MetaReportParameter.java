// Stands in for the host engine: a result column of a report.
package dratalix.phoenix6_00_1327.api.metadata;

public class MetaReportParameter implements ReportColumn {
	protected int sqlType;
	protected String defaultValue;
	protected String description;
	protected Integer precision;
	protected Integer scale;
	protected boolean autoIncrement;
	private String name;
	private boolean nullable;

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Integer getPrecision() {
		return precision;
	}

	public Integer getScale() {
		return scale;
	}

	public int getSqlType() {
		return sqlType;
	}
}
