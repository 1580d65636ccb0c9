// Stands in for the host engine: a report offered as a procedure, with its parameters and result columns.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class MetaReport implements Procedure {
	protected String name;
	protected String description;
	protected Map<String, ProcedureParameter> parameterMap;
	private ProcedureParameter[] parameters;
	private ReportColumn[] columns = new ReportColumn[0];

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setParameters(ProcedureParameter[] parameters) {
		this.parameters = parameters;
		parameterMap = new HashMap<>();
		for (ProcedureParameter p : parameters)
			parameterMap.put(p.getName(), p);
	}

	public int getParameterCount() {
		return parameters == null ? 0 : parameters.length;
	}

	public ProcedureParameter getParameterAt(int index) {
		return parameters[index];
	}

	public boolean hasParameters() {
		return getParameterCount() > 0;
	}

	public boolean isParameterInfoLoaded() {
		return parameters != null;
	}

	public void setColumns(ReportColumn[] columns) {
		this.columns = columns;
	}

	public ReportColumn[] getColumns() {
		return columns;
	}

	protected static void expectElement(XMLStreamReader reader, String name) throws XMLStreamException {
		if (!name.equals(reader.getLocalName()))
			throw new XMLStreamException("Expected element " + name + ", found " + reader.getLocalName(), reader.getLocation());
	}
}
