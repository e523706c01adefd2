/*
 * A short host example, standing in for the collector host: loads the collector class named by
 * its argument, prints its metadata and tables, calls executeV2() and prints each message.
 *   java -Dos.version=5.70 -DSCM_NDS_TREE=<tree> -cp target/classes com.ibm.jac.CollectorRunner nw.multi.AuditconV1
 */
package com.ibm.jac;

import java.util.Arrays;

public class CollectorRunner {

	public static void main(String[] args) throws Exception {
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
		System.out.println("Parameters: " + collector.getParameters());
		for (CollectorV2.CollectorTable table : collector.getTables()) {
			System.out.println("Table " + table.getName());
			for (CollectorV2.CollectorTable.Column column : table.getColumns()) {
				System.out.println("\t" + column.getName() + " type " + column.getSqlType() + " length " + column.getLength());
			}
		}
		for (Message message : collector.executeV2()) {
			if (message.getKey() != null) {
				System.out.println("Error: " + message.getText());
				continue;
			}
			System.out.println("Message " + message.getTableName());
			for (Object[] row : message.getDataVector()) {
				System.out.println("\t" + Arrays.toString(row));
			}
		}
	}
}
