package dratalix.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

/** Logging in, recovering a lost session, connection options on the calls. */
class LoginTest extends StandInTest {

	static final List<List<Object>> TECHNOLOGY = List.of(List.of("Acme Corp", "Technology"), List.of("Wayne Enterprises", "Technology"));

	static String[] oauth(String... pairs) {
		// Fixed OAuth settings come first and the caller's pairs are added after them.
		return Stream.concat(Stream.of("AuthenticationMethod", "OAuth2.0", "ClientID", "standin-client", "ClientSecret", "standin-secret",
				"DatabaseName", "SF"), Stream.of(pairs)).toArray(String[]::new);
	}

	List<List<Object>> technology(SalesforceSession s) {
		QueryAction q = select("Account", "Name", "Industry");
		q.setCondition(new ComparisonNode(column(table("Account"), "Industry"), ComparisonNode.EQ, "Technology"));
		return rows(s.executeReader(q, 0, false));
	}

	static List<Integer> warnings(SalesforceSession s) {
		return s.getWarnings().stream().map(ApiException::getErrorCode).collect(Collectors.toList());
	}

	@Test
	void userPasswordAndToken() {
		SalesforceSession s = open();
		assertEquals("Stand-In Org", s.getInstanceName());
		assertEquals("45.0", driver.getVersion());
		assertEquals(TECHNOLOGY, technology(s));
	}

	@Test
	void oauthRefreshOrAccessToken() {
		SalesforceSession s = open(oauth("RefreshToken", "standin-refresh-token"));
		assertEquals(List.of("Stand-In Org", TECHNOLOGY, List.of()), List.of(s.getInstanceName(), technology(s), warnings(s)));
		// The access token is the session id of a separate login.
		s = open(oauth("AccessToken", login().getClient().sessionId));
		assertEquals(List.of("Stand-In Org", TECHNOLOGY, List.of()), List.of(s.getInstanceName(), technology(s), warnings(s)));
	}

	@Test
	void loginErrors() {
		ApiException e = assertThrows(ApiException.class, () -> login("Password", "wrong"));
		assertEquals(List.of(10015, "28000"), List.of(e.getErrorCode(), e.getSQLState()));
		// The first case has OAuth and a refresh token but no base settings; oauth() has the base
		// settings but no token.
		String[][] cases = { { "AuthenticationMethod", "OAuth2.0", "RefreshToken", "standin-refresh-token" }, oauth() };
		List<String> missing = new ArrayList<>();
		for (String[] c : cases) {
			// The regex keeps only the word after "property" in the message, which is the name of
			// the missing setting.
			missing.add(assertThrows(ApiException.class, () -> login(c)).getMessage().replaceAll(".*property (\\w+).*", "$1"));
		}
		assertEquals(List.of("SchemaMap", "RefreshToken"), missing);
		// a refresh token the server refuses
		assertEquals(9933, assertThrows(ApiException.class, () -> login(oauth("RefreshToken", "expired"))).getErrorCode());
	}

	@Test
	void lostSession() {
		// {} logs in with the default settings, and the second entry logs in by OAuth; both must
		// recover the same way.
		for (String[] settings : new String[][] { {}, oauth("RefreshToken", "standin-refresh-token") }) {
			SalesforceSession s = open(settings);
			standIn.expireSessions();
			assertEquals(TECHNOLOGY, technology(s));
			assertEquals(List.of(9508, 9509), warnings(s));
		}
	}

	/** Keeps the stand-in from answering for a while. */
	static Thread slowServer(long millis) throws InterruptedException {
		// The latch makes slowServer return only after the thread owns standIn's monitor, so the
		// hold has started before the test makes its call.
		CountDownLatch held = new CountDownLatch(1);
		Thread t = new Thread(() -> {
			synchronized (standIn) {
				held.countDown();
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
			}
		});
		t.start();
		held.await();
		return t;
	}

	@Test
	void timeoutRetries() throws Exception {
		// With one retry, a 1500 ms hold is outlasted and the call succeeds with warning 9509; a
		// 3000 ms hold makes it fail with HYT00.
		SalesforceSession s = open("WSTimeout", "1", "WSRetryCount", "1");
		Thread slow = slowServer(1500);
		assertEquals(TECHNOLOGY, technology(s));
		assertEquals(List.of(9509), warnings(s));
		// Joining first keeps the two holds from overlapping.
		slow.join();
		slow = slowServer(3000);
		assertEquals("HYT00", assertThrows(ApiException.class, () -> technology(s)).getSQLState());
		slow.join();
		// a write whose two attempts both time out reports the timeout
		SalesforceSession w = open("WSTimeout", "1", "WSRetryCount", "2");
		// With two retries, a 3500 ms hold still makes the write fail.
		slow = slowServer(3500);
		Object[][] acme = { { "001000000000001AAA", "Acme Corp" } };
		assertEquals("HYT00", assertThrows(ApiException.class, () -> w.changeRows(change(ChangeSet.UPDATE, "Account", acme, "Id", "Name"))).getSQLState());
		slow.join();
	}

	/** The SOAP messages logged while a session runs the query. */
	List<String> logged(String... settings) {
		List<String> log = new ArrayList<>();
		Handler h = new Handler() {
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Parent handlers are switched off while capturing and restored in finally, so the SOAP
		// messages do not reach other handlers.
		Logger cxf = Logger.getLogger("org.apache.cxf.services");
		cxf.addHandler(h);
		cxf.setUseParentHandlers(false);
		try {
			assertEquals(TECHNOLOGY, technology(open(settings)));
		} finally {
			cxf.removeHandler(h);
			cxf.setUseParentHandlers(true);
		}
		return log;
	}

	@Test
	void connectionOptions() {
		// Compression must show up as a gzip Content-Encoding header in the log.
		assertTrue(logged("WSCompressData", "Compress", "LogSOAP", "true").stream().anyMatch(m -> m.contains("Content-Encoding=[gzip]")));
		List<String> plain = logged("WSCompressData", "None", "LogSOAP", "true", "EnableHTTPChunking", "false", "WSTimeout", "30");
		assertTrue(!plain.isEmpty() && plain.stream().noneMatch(m -> m.contains("gzip")));
		// Without LogSOAP nothing is logged.
		assertEquals(List.of(), logged());
		// a proxy user without a proxy password
		assertEquals(TECHNOLOGY, technology(open("ProxyUser", "someone")));
	}
}
