/*
 * Builds PropertySource objects from the driver's connection and local property sets and checks
 * what they report. It covers defaults, short aliases and the case of choices, range and choice
 * errors, the LoginHost and servername pair, and the rule that ties AuditColumns to
 * DeletedRowsBehavior. It then checks the values forced by setDriverProperties and the CXF logger
 * level read from a system property when the driver class is set up.
 */
package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

/** The driver's settings, their checks and normalising, forced driver properties, CXF log level. */
class SettingsTest extends StandInTest {

	/**
	 * Takes name and value pairs, without the login settings that StandInTest.settings adds; an
	 * odd number of arguments fails on the missing value.
	 */
	static PropertySource props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return new PropertySource(p, SForceConnectionProperties.INSTANCE, SForceLocalProperties.INSTANCE);
	}

	@Test
	void defaultsAliasesAndChoices() {
		// wsfs and mdo are aliases for WSFetchSize and MaxDescribeObjects, and the lower-case
		// auditonly comes back as AuditOnly. Unset settings report their defaults, and
		// DeletedRowsBehavior reads as an integer.
		PropertySource p = props("wsfs", "500", "AuditColumns", "auditonly", "mdo", "20");
		assertEquals(List.of(500, "AuditOnly", 20, 120, 100000, "Compress", "UserIDPassword", 1),
				List.of(p.getInteger("WSFetchSize"), p.getString("AuditColumns"), p.getInteger("MaxDescribeObjects"), p.getInteger("WSTimeout"),
						p.getInteger("PKChunkSize"), p.getString("WSCompressData"), p.getString("AuthenticationMethod"), p.getInteger("DeletedRowsBehavior")));
	}

	@Test
	void outOfRangeOrChoice() {
		// Each value lies just outside its range or is no valid choice; MaxDescribeObjects 20 is
		// accepted, since SchemaTest uses it. The setting's name is the assertion message, so a
		// failure shows which one passed.
		for (String[] bad : new String[][] { { "MaxDescribeObjects", "19" }, { "MaxDescribeObjects", "101" }, { "PKChunkSize", "999" },
				{ "WSFetchSize", "2001" }, { "MaxSOQLLength", "19999" }, { "WSCompressData", "Zip" }, { "DeletedRowsBehavior", "Maybe" } }) {
			assertEquals("HY024", assertThrows(ApiException.class, () -> props(bad), bad[0]).getSQLState());
		}
	}

	@Test
	void loginHost() {
		// servername alone fills both names, LoginHost wins when both are given, and with neither
		// set both report the same default host.
		PropertySource p = props("servername", "eu.example.com");
		assertEquals(List.of("eu.example.com", "eu.example.com"), List.of(p.getString("LoginHost"), p.getString("servername")));
		p = props("LoginHost", "test.example.com", "servername", "eu.example.com");
		assertEquals(List.of("test.example.com", "test.example.com"), List.of(p.getString("LoginHost"), p.getString("servername")));
		p = props();
		assertEquals(List.of("login.salesforce.com", "login.salesforce.com"), List.of(p.getString("LoginHost"), p.getString("servername")));
	}

	@Test
	void auditColumns() {
		// The rule is checked when the PropertySource is built, so the constructor itself throws.
		ApiException e = assertThrows(ApiException.class, () -> props("AuditColumns", "None", "DeletedRowsBehavior", "Include"));
		assertEquals(List.of(9511, "AuditColumns=None requires DeletedRowsBehavior=Exclude"), List.of(e.getErrorCode(), e.getMessage()));
		assertEquals("None", props("AuditColumns", "None", "DeletedRowsBehavior", "Exclude").getString("AuditColumns"));
		assertEquals("AuditOnly", props("AuditColumns", "AuditOnly", "DeletedRowsBehavior", "Include").getString("AuditColumns"));
	}

	@Test
	void driverProperties() {
		Properties p = new Properties();
		p.setProperty("sql.ignore_case", "false");
		p.setProperty("clouddisablefeatures", "7");
		p.setProperty("other", "x");
		// sql.ignore_case and clouddisablefeatures are overwritten whatever their given values,
		// and other properties are left alone.
		new SForceDriver().setDriverProperties(p);
		assertEquals(List.of("true", "0", "x"), List.of(p.getProperty("sql.ignore_case"), p.getProperty("clouddisablefeatures"), p.getProperty("other")));
	}

	/** Loads a fresh copy of the driver class, so that its static setup reads the property again. */
	static Level cxfLevel(String setting) throws Exception {
		// Defining the same bytes in a child loader gives a second Class whose static setup has
		// not run yet; its other references still resolve through the parent.
		byte[] code = SForceDriver.class.getResourceAsStream("SForceDriver.class").readAllBytes();
		Class<?> copy = new ClassLoader(SForceDriver.class.getClassLoader()) {
			Class<?> define() {
				return defineClass(null, code, 0, code.length);
			}
		}.define();
		// The property must be set before the copy is initialised. getDeclaredField does not
		// initialise the class, but reading the static field does, and only then is the old value
		// restored.
		String old = System.setProperty("DDTEK.cxfLoggerLevel", setting);
		try {
			java.lang.reflect.Field f = copy.getDeclaredField("partnerLogger");
			f.setAccessible(true);
			f.get(null);
		} finally {
			if (old == null) {
				System.clearProperty("DDTEK.cxfLoggerLevel");
			} else {
				System.setProperty("DDTEK.cxfLoggerLevel", old);
			}
		}
		// The copy's setup has to have set this shared CXF logger's level, since it is read back
		// by name.
		return Logger.getLogger("org.apache.cxf.phase.PhaseInterceptorChain").getLevel();
	}

	@Test
	void cxfLoggerLevel() throws Exception {
		// Every driver logger is reset to the level that phaseLogger had, so the copies' changes
		// don't leak into other tests.
		Level before = SForceDriver.phaseLogger.getLevel();
		try {
			// A name that is no logging level, such as loud, yields OFF.
			assertEquals(List.of(Level.FINE, Level.OFF), List.of(cxfLevel("FINE"), cxfLevel("loud")));
		} finally {
			for (Logger l : List.of(SForceDriver.reflectionLogger, SForceDriver.partnerLogger, SForceDriver.metadataLogger, SForceDriver.phaseLogger,
					SForceDriver.jaxbContextLogger, SForceDriver.jaxbUtilsLogger)) {
				l.setLevel(before);
			}
		}
	}
}
