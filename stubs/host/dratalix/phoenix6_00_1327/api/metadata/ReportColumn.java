// Stands in for the host engine: a result column of a report.
package dratalix.phoenix6_00_1327.api.metadata;

public interface ReportColumn {
}
