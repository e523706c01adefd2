package nw.multi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.novell.service.nds.naming.NdsInitialContextFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.spi.NamingManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the collector as the host does, with os.version 5.70 (set in pom.xml).
 */
class AuditconV1Test {

	/**
	 * The Host Server distinguished name that every row from the sample tree is expected to carry.
	 */
	private static final String SERVER = "CN=FS1.O=ACME";

	/** Tree contexts that the collector opened and has not closed. */
	private static final AtomicInteger openContexts = new AtomicInteger();

	@TempDir
	Path dir;

	@BeforeAll
	static void countOpenContexts() throws NamingException {
		// NamingManager accepts a builder only once per JVM, so it is installed in a static
		// @BeforeAll. The builder ignores its own environment and builds each context from the
		// environment passed to getInitialContext.
		NamingManager.setInitialContextFactoryBuilder(builderEnvironment -> environment -> {
			Context context = new NdsInitialContextFactory().getInitialContext(environment);
			openContexts.incrementAndGet();
			return (Context) Proxy.newProxyInstance(DirContext.class.getClassLoader(),
					new Class<?>[] {DirContext.class}, (proxy, method, args) -> {
				if (method.getName().equals("close")) {
					// The count drops for each close call before it is delegated, so a close that
					// throws still counts as closed.
					openContexts.decrementAndGet();
				}
				try {
					return method.invoke(context, args);
				}
				catch (InvocationTargetException e) {
					// Rethrowing the cause gives callers the NamingException the context threw,
					// not the reflection wrapper.
					throw e.getCause();
				}
			});
		});
	}

	@AfterEach
	void clearProperties() {
		// The failure status or a tree path would otherwise carry over into whichever test runs
		// next.
		System.clearProperty("SCM_NDS_TREE");
		System.clearProperty("SCM_NDS_AUTH_STATUS");
	}

	/**
	 * Static, because it touches only system properties and the shared counter.
	 */
	private static Message[] collect(String tree) {
		System.setProperty("SCM_NDS_TREE", tree);
		Message[] messages = new AuditconV1().executeV2();
		// Every run, whatever its result, closes its context to the tree.
		assertEquals(0, openContexts.get());
		return messages;
	}

	private Message[] collectTree(String text) throws IOException {
		// Writes the text to test.tree in the temporary directory and runs the collector on that
		// path.
		return collect(Files.writeString(dir.resolve("test.tree"), text).toString());
	}

	/** The data rows of a table by volume name, after its header row. */
	private static Map<Object, List<Object>> rows(Message message) {
		Map<Object, List<Object>> rows = new TreeMap<>();
		// Starts from row 1 to skip the header row and keys each row by its first column, VOLUME.
		for (Object[] row : message.getDataVector().subList(1, message.getDataVector().size())) {
			rows.put(row[0], Arrays.asList(row));
		}
		return rows;
	}

	private static void assertOnlyError(String key, Message[] messages) {
		assertEquals(1, messages.length);
		assertEquals(key, messages[0].getKey());
	}

	@Test
	void declaresThreeTablesInTheOrderOfTheirRows() {
		// The type codes are java.sql.Types values: 12 VARCHAR, 5 SMALLINT, 4 INTEGER, -5 BIGINT.
		String[] declared = {
				"NW_AUDIT_SETTINGS_V1 VOLUME 12 SERVER 12 IS_AUDITING_ENABLED 5 FILE_MAX_SIZE -5 FILE_THRESHOLD_SIZE -5"
						+ " FILE_OVERFLOW_SIZE -5 IS_ARCHIVING_ENABLED 5 DAYS_BETWEEN_ARCHIVE 4 HOUR_TO_ARCHIVE 4",
				"NW_AUDIT_USER_EVENTS_V1 VOLUME 12 SERVER 12 CLEAR_CONNECTION 5 DISABLE_ACCOUNT 5 LOG_IN_USER 5"
						+ " LOG_OUT_USER 5 GRANT_TRUSTEE 5 REMOVE_TRUSTEE 5 USER_SPACE_RESTRICTIONS 5",
				"NW_AUDIT_FILE_EVENTS_V1 VOLUME 12 SERVER 12 DIRECTORY_CREATE 4 DIRECTORY_DELETE 4 FILE_CLOSE 4 FILE_CREATE 4"
						+ " FILE_DELETE 4 FILE_OPEN 4 FILE_PURGE 5 FILE_READ 4 FILE_MOVE_OR_RENAME 4 FILE_SALVAGE 5 FILE_SEARCH 5"
						+ " FILE_WRITE 4 DIRECTORY_MODIFY_ENTRY 4"};
		CollectorV2.CollectorTable[] tables = new AuditconV1().getTables();
		String[] found = new String[tables.length];
		for (int t = 0; t < tables.length; t++) {
			found[t] = tables[t].getName();
			for (CollectorV2.CollectorTable.Column column : tables[t].getColumns()) {
				found[t] += " " + column.getName() + " " + column.getSqlType();
			}
		}
		assertArrayEquals(declared, found);
	}

	@Test
	void refusesAFailedAuthenticationInAnyCase() {
		System.setProperty("SCM_NDS_AUTH_STATUS", "failure");
		// The sample tree is otherwise valid, so the failure status alone yields HCVHC0105E.
		assertOnlyError("HCVHC0105E", collect("stubs/sample.tree"));
	}

	@Test
	void collectsEachKindOfVolumeOfTheSampleTree() {
		Message[] messages = collect("stubs/sample.tree");

		Map<Object, List<Object>> settings = rows(messages[0]);
		// FS2_SYS (null Host Server) and LOST (no Host Server) give no row.
		assertEquals(Set.of("APPS", "DATA", "MAIL", "SYS", "USERS"), settings.keySet());
		assertEquals(List.of("SYS", SERVER, (short) 1, 1048576L, 786432L, 20000L, (short) 1, 7, 2), settings.get("SYS"));
		assertEquals(Arrays.asList("DATA", SERVER, (short) 1, 2097152L, 1572864L, 10000L, (short) 0, null, null),
				settings.get("DATA"));
		assertEquals(Arrays.asList("APPS", SERVER, (short) 0, null, null, null, null, null, null), settings.get("APPS"));
		// Arrays.asList allows the nulls that List.of rejects and supports set, so the same list
		// is reused for MAIL.
		List<Object> notFound = Arrays.asList("USERS", SERVER, null, null, null, null, null, null, null);
		assertEquals(notFound, settings.get("USERS"));
		notFound.set(0, "MAIL");
		assertEquals(notFound, settings.get("MAIL"));

		Map<Object, List<Object>> userEvents = rows(messages[1]);
		assertEquals(Set.of("DATA", "SYS"), userEvents.keySet());
		assertEquals(List.of("SYS", SERVER, (short) 1, (short) 1, (short) 1, (short) 0, (short) 1, (short) 1, (short) 1),
				userEvents.get("SYS"));
		assertEquals(Arrays.asList("DATA", SERVER, null, null, null, null, (short) 1, (short) 0, (short) 0),
				userEvents.get("DATA"));

		Map<Object, List<Object>> fileEvents = rows(messages[2]);
		assertEquals(Set.of("DATA", "SYS"), fileEvents.keySet());
		// Columns declared INTEGER come back as Integer and SMALLINT ones as Short, and equality
		// depends on that boxed type.
		assertEquals(List.of("SYS", SERVER, 1, 0, 1, 0, 0, 0, (short) 1, 1, 0, (short) 0, (short) 0, 0, 0),
				fileEvents.get("SYS"));
		assertEquals(List.of("DATA", SERVER, 2, 2, 0, 2, 0, 0, (short) 0, 0, 2, (short) 1, (short) 1, 2, 0),
				fileEvents.get("DATA"));
	}

	@Test
	void errorPathsGiveOnlyTheirMessage() throws IOException {
		String volume = "dn=CN=VOL.O=ACME\nObject Class=Volume\nHost Resource Name=VOL\nHost Server=CN=FS.O=ACME\n";
		// A linked audit object with a one-byte link list and a 48-byte policy ends the run with
		// HCVHC0000E alone.
		assertOnlyError("HCVHC0000E", collectTree(volume + "Audit:File Link=CN=AUDIT.O=ACME\n\n"
				+ "dn=CN=AUDIT.O=ACME\nAudit:Link List=01\nAudit:Policy=" + "00".repeat(48) + "\n"));
		assertOnlyError("HCVHC0100E", collectTree(volume + "Audit:File Link=AUDIT\n"));

		// No volume: the three tables hold only their header rows.
		Message[] messages = collectTree("dn=CN=FS.O=ACME\nObject Class=NCP Server\n");
		// A tree with only a server object still gives all three table messages.
		assertEquals(3, messages.length);
		for (Message message : messages) {
			assertEquals(1, message.getDataVector().size());
		}
	}
}
