package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.jupiter.api.Test;

import com.sforce.soap._2006._04.metadata.MetadataPortType_Metadata_Client;

class MetadataClientTest extends StandInTest {

	@Test
	@SuppressWarnings("removal")
	void clientInvokesEachOperation() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		// the client ends with System.exit(0): it is stopped there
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
			assertEquals("exit 0", assertThrows(SecurityException.class,
					() -> MetadataPortType_Metadata_Client.main(new String[] { "https://localhost/services/Soap/m/45.0?wsdl" })).getMessage());
		} finally {
			System.setSecurityManager(null);
			System.setOut(out);
		}
		// "metadata.SaveResult@1a2b" style text becomes "SaveResult", and the "Invoking ..." lines
		// are dropped, so the output does not depend on hash codes.
		String printed = buf.toString(StandardCharsets.UTF_8).replaceAll("com\\.sforce\\.soap\\._2006\\._04\\.metadata\\.(\\w+)@\\p{XDigit}+", "$1")
				.replaceAll("Invoking \\w+\\.\\.\\.\\R", "");
		assertEquals("""
				deleteMetadata.result=null
				renameMetadata.result=SaveResult
				updateMetadata.result=null
				describeMetadata.result=DescribeMetadataResult
				checkDeployStatus.result=DeployResult
				checkDeployStatus._checkDeployStatus_debuggingInfo=null
				checkRetrieveStatus.result=RetrieveResult
				retrieve.result=AsyncResult
				cancelDeploy.result=CancelDeployResult
				deployRecentValidation.result=
				describeValueType.result=DescribeValueTypeResult
				createMetadata.result=null
				deploy.result=AsyncResult
				readMetadata.result=ReadResult
				upsertMetadata.result=null
				listMetadata.result=null
				""", printed.replace("\r", ""));
	}
}
