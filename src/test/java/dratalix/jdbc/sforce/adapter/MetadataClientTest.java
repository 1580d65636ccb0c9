package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.jupiter.api.Test;

import com.sforce.soap._2006._04.metadata.MetadataPortType_Metadata_Client;

class MetadataClientTest extends StandInTest {

	@Test
	@SuppressWarnings("removal")
	void clientInvokesEachOperation() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SecurityException exit = assertThrows(SecurityException.class,
					() -> MetadataPortType_Metadata_Client.main(new String[] { "https://localhost/services/Soap/m/45.0?wsdl" }));
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
			System.setOut(out);
		}
		System.out.println(buf.toString("UTF-8"));
	}
}
