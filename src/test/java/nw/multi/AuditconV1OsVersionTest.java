package nw.multi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.jac.Message;

import org.junit.jupiter.api.Test;

/**
 * Runs in a surefire execution of its own with os.version 6.5 (see pom.xml), since the collector
 * reads it when its class loads.
 */
class AuditconV1OsVersionTest {

	@Test
	void refusesAnOsVersionNotStartingWith5() {
		Message[] messages = new AuditconV1().executeV2();
		assertEquals(1, messages.length);
		assertEquals("HCVHC0106E", messages[0].getKey());
		assertEquals("HCVHC0106E The collector does not run on the NetWare operating system version 6.5.", messages[0].getText());
	}
}
