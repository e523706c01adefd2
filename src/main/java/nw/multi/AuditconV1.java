/*
 * Collects the auditing configuration of every volume object in an NDS tree and returns it as
 * three tables: general settings, user-event flags and file-event codes. executeV2 first checks
 * the OS version and the authentication status. It then writes a header row of column names into
 * each Message, searches the tree for volumes and builds a map from a combined server/volume key
 * to the DN of that volume's audit file object. For each key it either writes an "auditing
 * disabled" row, writes a row with only volume and server, or passes the raw Audit:Policy octet
 * string to getInfo. getInfo decodes fixed byte offsets and bits into one row per table, using
 * getLongValue for multi-byte numbers. Any unhandled failure replaces all results with a single
 * error message.
 */
package nw.multi;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.NdsString;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Collector whose executeV2 returns one Message per entry of TABLENAME, in the same order, or a
 * one-element array holding an error message.
 */
public class AuditconV1 extends CollectorV2	 {
	 
	private static final int RELEASE = 1;
	
	/**
	 * Index t here pairs with TABLE_DEFINITION[t] in getTables and with retval[t] in executeV2 and
	 * getInfo, which write settings to index 0, user events to 1 and file events to 2, so
	 * reordering means changing all of these together.
	 */
	private static final String[] TABLENAME = {"NW_AUDIT_SETTINGS_V1","NW_AUDIT_USER_EVENTS_V1","NW_AUDIT_FILE_EVENTS_V1"}; 
	private static final String DESCRIPTION = 
			"Description: " +
			"Returns the auditing settings for general configuration, user events, " +
			"and file events for all volumes.\n" +
			"The settings are obtained from the NDS.";

	/**
	 * Empty, so getParameters always returns an empty Vector and the collector takes no input
	 * values.
	 */
	private static final String[] PARAMETERS = 
		{
	};

	private static final String[] COMPATIBLE_OS = 
		{
		"NetWare"
	};

	/**
	 * Row values must match the column types: Short for SMALLINT, Integer for INTEGER, Long for
	 * BIGINT. Every row array is sized from these definitions, and any slot left unfilled stays
	 * null.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {

			/*AUDIT_SETTINGS_TABLE_V1*/					
			{ new CollectorTable.Column("VOLUME", Types.VARCHAR, 15)	,			
			  new CollectorTable.Column("SERVER", Types.VARCHAR, 256)	,          	                                        
			  new CollectorTable.Column("IS_AUDITING_ENABLED", Types.SMALLINT, 0) ,	
			  new CollectorTable.Column("FILE_MAX_SIZE", Types.BIGINT, 0)	,		
			  new CollectorTable.Column("FILE_THRESHOLD_SIZE", Types.BIGINT, 0)	,			
			  new CollectorTable.Column("FILE_OVERFLOW_SIZE", Types.BIGINT, 0)	,			
			  new CollectorTable.Column("IS_ARCHIVING_ENABLED", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("DAYS_BETWEEN_ARCHIVE", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("HOUR_TO_ARCHIVE", Types.INTEGER, 0)			
			},

			/*AUDIT_USER_EVENTS_TABLE_V1*/					
			{ new CollectorTable.Column("VOLUME", Types.VARCHAR, 15)	,			
			  new CollectorTable.Column("SERVER", Types.VARCHAR, 256)	,          	                                        
			  new CollectorTable.Column("CLEAR_CONNECTION", Types.SMALLINT, 0) ,	
			  new CollectorTable.Column("DISABLE_ACCOUNT", Types.SMALLINT, 0)	,		
			  new CollectorTable.Column("LOG_IN_USER", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("LOG_OUT_USER", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("GRANT_TRUSTEE", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("REMOVE_TRUSTEE", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("USER_SPACE_RESTRICTIONS", Types.SMALLINT, 0)			
			},

			/*AUDIT_FILE_EVENTS_TABLE_V1*/					
			{ new CollectorTable.Column("VOLUME", Types.VARCHAR, 15)	,			
			  new CollectorTable.Column("SERVER", Types.VARCHAR, 256)	,          	                                        
			  new CollectorTable.Column("DIRECTORY_CREATE", Types.INTEGER, 0) ,	
			  new CollectorTable.Column("DIRECTORY_DELETE", Types.INTEGER, 0)	,		
			  new CollectorTable.Column("FILE_CLOSE", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_CREATE", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_DELETE", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_OPEN", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_PURGE", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("FILE_READ", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_MOVE_OR_RENAME", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("FILE_SALVAGE", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("FILE_SEARCH", Types.SMALLINT, 0)	,			
			  new CollectorTable.Column("FILE_WRITE", Types.INTEGER, 0)	,			
			  new CollectorTable.Column("DIRECTORY_MODIFY_ENTRY", Types.INTEGER, 0)			
			}

	};

	/**
	 * COLLECTOR_NAME is the runtime class name, and the collector catalog is that name plus
	 * "Messages"; the HCVNM codes come from that catalog, while the HCVHC codes come from the
	 * common catalog.
	 */
	private final String COLLECTOR_NAME = getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";
	
	/**
	 * Held as short so that new Short(TRUE) or new Short(FALSE) matches the SMALLINT flag columns.
	 */
	private static final short TRUE  = 1;
	private static final short FALSE = 0;

	private static final String OS_VERSION = System.getProperty("os.version");

    /**
     * Single-bit masks tested with & against bytes of the policy value; a nonzero result means the
     * bit is set. Signed bytes still work: (byte)0x80 is -128, which widens to 0xFFFFFF80, and &
     * 0x80 gives 128.
     */
    private static final short BIT_POSITION_0 = 0x1;
    private static final short BIT_POSITION_1 = 0x2;
    private static final short BIT_POSITION_2 = 0x4;
    private static final short BIT_POSITION_3 = 0x8;
    private static final short BIT_POSITION_4 = 0x10;
    private static final short BIT_POSITION_5 = 0x20; 
    private static final short BIT_POSITION_6 = 0x40;
    private static final short BIT_POSITION_7 = 0x80;

    /**
     * Used with subtree scope from the root of the tree named by TREE_NAME, so every Volume object
     * in the tree is returned.
     */
    private static final String FILTER_VOLUME  = "Object Class=Volume";
    
    /**
     * The first three names are read from each volume object; the link list and policy names are
     * read from the audit file object that the file link points to.
     */
    private static final String ATTRIBUTE_HOST_SERVER = "Host Server";
    private static final String ATTRIBUTE_HOST_RESOURCE_NAME = "Host Resource Name";
	private static final String ATTRIBUTE_AUDIT_FILE_LINK = "Audit:File Link";
	private static final String ATTRIBUTE_AUDIT_POLICY = "Audit:Policy";
	private static final String ATTRIBUTE_AUDIT_LINK_LIST = "Audit:Link List";
	
	/**
	 * Compared case-insensitively; a null status does not match, so the run goes on.
	 */
	private static final String AUTH_FAILURE = "FAILURE";
	/**
	 * Prefix test on os.version: "5.1" passes, while "6.5" returns the unsupported-version error.
	 */
	private static final String NETWARE_MAJOR_VERSION_5 = "5.";
	private static final String SYS_VOLUME_NAME = "SYS";
	
	/**
	 * Prefixes of the map key built in executeV2. For example, server "CN=FS1.O=ORG" and volume
	 * "SYS" give "SERVER:CN=FS1.O=ORG VOLUME:SYS", which is split back apart by substring.
	 */
	private static final String SERVER_FORMAT = "SERVER:";
	private static final String VOLUME_FORMAT = " VOLUME:";
	  
	/**
	 * Both values are read once per instance, at construction, from system properties set outside
	 * this class.
	 */
	private final String TREE_NAME = System.getProperty("SCM_NDS_TREE");
	private final String AUTH_STATUS = System.getProperty("SCM_NDS_AUTH_STATUS");  
  
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	public int getReleaseNumber() {
		return RELEASE;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Returns a new Vector on each call, so callers can change it without touching PARAMETERS.
	 */
	public Vector getParameters() {
		Vector parameterList = new Vector();
		parameterList.addAll(Arrays.asList(PARAMETERS));
		return parameterList;			    
	}

	/**
	 * Builds new CollectorTable objects on each call, with columns added in TABLE_DEFINITION
	 * order. executeV2 takes its header names from these tables, so the order in which getInfo
	 * fills row slots must match this column order.
	 */
	public CollectorTable[] getTables() {
		CollectorTable[] tableList = new CollectorTable[TABLENAME.length];
		for (int t = 0; t< TABLENAME.length; t++) {
			tableList[t] =new CollectorTable(TABLENAME[t]);
			for (int c = 0; c < TABLE_DEFINITION[t].length; c ++) {
				tableList[t].addColumn(TABLE_DEFINITION[t][c]);
			}
		}
		return tableList;
	}

	/**
	 * On success, each returned Message holds a header row of column names followed by data rows.
	 * Every exit path calls exit for tracing, and the finally block closes the enumeration and
	 * context even on early returns.
	 */
	public Message[] executeV2()	{
		entry(this,EXECUTE_METHOD_NAME);

		/* Declare the variable which will eventually be returned. It has to be declared in the 
		 * track of the execute() method because it will need to be accessed by all exit points in
		 * the method.
		 */
		Message retval[] = null;     

		/*the naming enumeration to be closed if it exists */
		NamingEnumeration nameEnum = null;
		
		/*the directory context to be closed if it exists */
		InitialDirContext dirContext = null;
	    
	    try {		    

	    	// Exit if the operating system version is not supported.
	    	if (!OS_VERSION.startsWith(NETWARE_MAJOR_VERSION_5)) {
	    		exit(this,EXECUTE_METHOD_NAME);
	    		// The early error paths return a one-element array instead of the three table
	    		// Messages.
	    		retval = new Message[] { errorMessage("HCVHC0106E", COMMON_MESSAGE_CATALOG, 
	    				"The collector does not run on the NetWare operating system version {0}.",
	    				new Object[] {new String(OS_VERSION)}) };

	    		/*break out of the try block*/    		
	    		return retval;
	    	}
	    	
	    	// Exit if authentication was not successful.
	    	if (AUTH_FAILURE.equalsIgnoreCase(AUTH_STATUS)) {
	    		exit(this,EXECUTE_METHOD_NAME);
	    		retval = new Message[] { errorMessage("HCVHC0105E", COMMON_MESSAGE_CATALOG, 
	    				"The Tivoli Security Compliance Manager client failed to authenticate with NDS.")};    		
	    		
	    		/*break out of the try block*/    		
	    		return retval;
	    	}

		    /* Get the table definitions as declared in the getTables() method of this collector. */
		    	    	
	    	CollectorTable[] tables = getTables();
		    
		    /* Declare an array of table columns, initialized to the number of tables being returned. */
		    Vector[] tableColumns = new Vector[TABLENAME.length];
		    
		    /* Declare an array of Message objects, initialized to the number of tables being returned. */
		    retval = new Message[TABLENAME.length];
		    
		    /* Initialize each Message object with the appropriate table name. */
		    for (int tableNo = 0; tableNo < TABLENAME.length; tableNo ++) {
		    	// The Message is named after TABLENAME[tableNo]. Its first element is a String[]
		    	// of column names, and data rows are appended after it.
		    	retval[tableNo] = new Message(TABLENAME[tableNo]);		
		    	
		    	/* Fill one row in the opened Message object with the names of the columns of the table 
		    	 * which was defined by the AuditconV1 method getTables().
		    	 */
		    	
		    	tableColumns[tableNo] = tables[tableNo].getColumns();
		    	String[] columnNames = new String[tableColumns[tableNo].size()];
		        for (int colNo = 0; colNo < tableColumns[tableNo].size(); colNo ++) {
		        	columnNames[colNo] = ((CollectorTable.Column)tableColumns[tableNo].elementAt(colNo)).getName();
		        }
		        
		        retval[tableNo].getDataVector().addElement(columnNames);  
		    }
			
		    /* The object containing connection information to the remote directory */
		    Hashtable env = new Hashtable();
		    /* Provide the factory used to create InitialContext */
		    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nds.naming.NdsInitialContextFactory");
	    
		    /* Add the NDS url information to the environment */
		    env.put(Context.PROVIDER_URL, TREE_NAME);		  

		    // Connecting uses the NDS context factory and TREE_NAME as the provider URL; a
		    // NamingException here goes to the outer catch.
		    dirContext = new InitialDirContext(env);		  

		    SearchControls ctrls = new SearchControls();
		    // Subtree scope finds volumes at any depth below the root, not only its direct
		    // children.
		    ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		    
		    NdsDistinguishedName serverName = null;
		    NdsDistinguishedName fileAuditLink = null;
		    SearchResult currentEntry;
		    String currentEntryName;
		    NdsString volumeNameVol;
		    String volumeName;
		    Attribute attr;
		    HashMap vlm;
		    
		    // Maps "SERVER:<dn> VOLUME:<name>" to the audit file DN, or to null when the volume
		    // has no Audit:File Link attribute; a null value later yields an auditing-disabled
		    // row.
		    vlm = new HashMap(); 
		    Attribute attrServer;
		    Attribute attrFileLink;
		    String server;
		    String fileLink;
		    String vlmKey;

    	    String vlmValue;
    	    
    	    attr = null;
    	   //Search all volume objects in the tree

		  nameEnum = dirContext.search("",FILTER_VOLUME,ctrls);

		  // For each volume's NDS record, retrieve server name, volume name, audit file link.
    	
		  while (nameEnum.hasMore()) {
			  currentEntry = (SearchResult) nameEnum.next();    	
		      currentEntryName = currentEntry.getName();
		      // If the volume has no Host Resource Name attribute, the else branch logs HCVNM0010W
		      // and nothing is added for this entry.
		      attr =  currentEntry.getAttributes().get(ATTRIBUTE_HOST_RESOURCE_NAME);    	  
		      
		      if (attr != null) {
		    	  volumeNameVol = (NdsString)attr.get();
		    	  
		    	  if (volumeNameVol != null) {
		    		  // Uppercased so that the exact "SYS" comparison in getInfo matches any case,
		    		  // and so that keys differing only in case collapse into one.
		    		  volumeName = volumeNameVol.stringValue().toUpperCase();
		        	  attrServer = currentEntry.getAttributes().get(ATTRIBUTE_HOST_SERVER);	
		        	  
		      		// When Host Server is absent, the inner else branch logs a warning and the
		      		// loop moves on without adding a key.
		      		if (attrServer != null) {
		      			serverName = (NdsDistinguishedName) attrServer.get();	

		      		  	if (serverName != null) {
		      		  		server = serverName.getDistinguishedName();
		          			
		      		  		attrFileLink = currentEntry.getAttributes().get(ATTRIBUTE_AUDIT_FILE_LINK);
		      		  		// Three cases: an absent attribute leaves fileLink null and the volume
		      		  		// is still recorded; an attribute with a null value logs a warning and
		      		  		// skips the entry; otherwise the DN string is stored.
		      		  		if (attrFileLink != null) {
		      		  			fileAuditLink = (NdsDistinguishedName) attrFileLink.get();
		      		  			if (fileAuditLink != null) {
		      		  				fileLink = fileAuditLink.getDistinguishedName(); 
		      		  			}
		      		  			else {
		      		  				logMessage("HCVHC0110W", COMMON_MESSAGE_CATALOG, 
		      		  						"The {0} attribute of the {1} object contains a null value.", 
		      		  						new Object[] {new String(ATTRIBUTE_AUDIT_FILE_LINK), 
		      		  								new String(currentEntryName)});
		      		  				continue;
		      		  			}
		      		  		}
		      		  		else {
		      		  			fileLink = null;
		      		  		}
		      		  		
		      		  		vlmKey = SERVER_FORMAT + server  + VOLUME_FORMAT + volumeName;
		      		  		// HashMap.get returns null both for a missing key and for a key mapped
		      		  		// to null, so the first non-null link for a key is kept, yet a key
		      		  		// stored with null can be replaced by a later entry that has a link.
		      		  		if (vlm.get(vlmKey) == null) {
		      		  			vlm.put(vlmKey, fileLink);		      		  				
		      		  		}
		      		  	}	
		      			else {
		      				logMessage("HCVHC0110W", COMMON_MESSAGE_CATALOG, 
		      						"The {0} attribute of the {1} object contains a null value.", 
		      						new Object[] {new String(ATTRIBUTE_HOST_SERVER), 
		      								new String(currentEntryName)});
		      				continue;
		      			}
		    	      }
		          	  else {
			      		//fail, host server missing
			      		logMessage("HCVNM0010W", COLLECTOR_MESSAGE_CATALOG, "An error occurred obtaining " +
			      				"the volume information for the following object: {0}.", new Object[] {new String(currentEntryName)});    				  		    		  
		          	  }  	  
		    	  }
		    	  else {
		      		//fail, host resource name missing
		      		logMessage("HCVHC0110W", COMMON_MESSAGE_CATALOG, 
		      				"The {0} attribute of the {1} object contains a null value.", 
		      				new Object[] {new String(ATTRIBUTE_HOST_RESOURCE_NAME), 
		      						new String(currentEntryName)});
		      		continue;
		    	  }
		      }
		      else {
		      		//fail, host resource name missing
		      		logMessage("HCVNM0010W", COLLECTOR_MESSAGE_CATALOG, "An error occurred obtaining " +
		      				"the volume information for the following object: {0}.", new Object[] {new String(currentEntryName)});
		      }
		  }
		  
		  // An empty map only logs a warning; the run still returns the three Messages, each
		  // holding just its header row.
		  if (vlm.size() == 0) {
			  logMessage("HCVHC0103W", COMMON_MESSAGE_CATALOG,
					  "No object of type {0} was found when the entire tree {1} was searched.",
					  new Object[] {"Volume", new String(TREE_NAME) });
		  }
		  
		  Object fileDCtx;

    	  Attributes auditFileAttrs;
    	  String ServerName;
    	  Attribute linkListAttr;
    	  
    	  // Keys come out in HashMap order, so output rows are neither sorted nor tied to the
    	  // order of search results.
    	  int totalKeys = vlm.keySet().toArray().length;
    	  Object[] vlmArray = vlm.keySet().toArray();

    	  fileDCtx = null;

    	  //Call getInfo for records from NDS		
    	  for (int vlmno = 0; vlmno < totalKeys; vlmno++) {
    		  vlmKey = (String)vlmArray[vlmno];
    		  vlmValue = (String)vlm.get(vlmKey);
    		  // The server is the text between "SERVER:" and the first " VOLUME:", and the volume
    		  // is everything after it; for "SERVER:CN=FS1.O=ORG VOLUME:VOL1" this gives
    		  // "CN=FS1.O=ORG" and "VOL1".
    		  ServerName = vlmKey.substring(SERVER_FORMAT.length(), vlmKey.indexOf(VOLUME_FORMAT));		  
    		  volumeName = vlmKey.substring(vlmKey.indexOf(VOLUME_FORMAT) + VOLUME_FORMAT.length());
    		  if (vlmValue == null) {
    			  // Without a file link, the volume gets a settings row with IS_AUDITING_ENABLED =
    			  // 0 and no rows in the user or file event tables.
    			  insertAuditingDisabled(retval, volumeName, ServerName);
    		  }
    		  else {
    			  try {
    				  // The stored DN is looked up relative to the tree context opened above.
    				  fileDCtx = dirContext.lookup(vlmValue);
    			  	
    			  	if (fileDCtx == null) {
    			  		logMessage("HCVNM0011W", COLLECTOR_MESSAGE_CATALOG, "The audit file object "
    			  				+ "{0} does not exist.", new Object[] {new String(vlmValue)});				
    			  		// This row sets only volume and server, so IS_AUDITING_ENABLED stays null,
    			  		// which distinguishes a missing audit object from auditing disabled (0).
    			  		Object [] EmptyValues = new Object[TABLE_DEFINITION[0].length];
    			  		EmptyValues[0] = volumeName;				
    			  		EmptyValues[1] = ServerName;		
    			  		retval[0].getDataVector().addElement(EmptyValues);  
    			  		//no auditing info
    			  	}
    			  	else {
    	  
    			  		// The attributes are fetched and the looked-up context is closed right
    			  		// afterwards, so each iteration releases the context it opened.
    			  		auditFileAttrs = ((DirContext)fileDCtx).getAttributes("");
    			  		((DirContext)fileDCtx).close();
    			  		linkListAttr = auditFileAttrs.get(ATTRIBUTE_AUDIT_LINK_LIST);
	    		
    			  		// An audit file object without Audit:Link List is reported the same way as
    			  		// a volume with no file link.
    			  		if (linkListAttr == null) {
    			  			insertAuditingDisabled(retval, volumeName, ServerName);
    			  		}
    			  		else {	
    			  			// linkListAttr is reused here to hold the Audit:Policy attribute.
    			  			linkListAttr = auditFileAttrs.get(ATTRIBUTE_AUDIT_POLICY);
    			  			if (linkListAttr == null) {
    			  				logMessage("HCVHC0109W", COMMON_MESSAGE_CATALOG, 
    			  						"The {0} object does not have the {1} attribute.", 
    			  						new Object[] {new String(vlmValue), 
    			  								new String(ATTRIBUTE_AUDIT_POLICY)});
    			  				Object [] EmptyValues = new Object[TABLE_DEFINITION[0].length];
    			  				EmptyValues[0] = volumeName;				
    			  				EmptyValues[1] = ServerName;	
    			  				retval[0].getDataVector().addElement(EmptyValues);  
    			  			}
    			  			else {
    			  				// getInfo indexes up to byte 48, so a policy shorter than 49 bytes
    			  				// throws ArrayIndexOutOfBoundsException; the NamingException catch
    			  				// below does not take it, and the outer catch turns it into
    			  				// HCVHC0000E.
    			  				byte [] octbyte = ((NdsOctetString)linkListAttr.get()).getOctetString();
    			  				getInfo(octbyte,retval,volumeName,ServerName);
    			  			}
    			  		} 

    			  	}

    			  }
    			  catch (NamingException ne) {
    				  // A naming failure on any single volume discards every row gathered so far
    				  // and returns only this error; the finally block still closes the
    				  // enumeration and context.
    				  stackTrace(ne, this, EXECUTE_METHOD_NAME);
    				  exit(this,EXECUTE_METHOD_NAME);
    				  return new Message[] { errorMessage("HCVHC0100E", COMMON_MESSAGE_CATALOG, 
    						  "The {0} collector encountered a naming exception in the {1} method.  The following exception was not handled: {2}.", 
    						  new Object[] {COLLECTOR_NAME, EXECUTE_METHOD_NAME, ne.getClass().getName() }) };
    			  }
    		  }
    	  }
    	  
	    } 
	    catch (Exception e)	{    	
	    	// Catches everything else, including runtime exceptions thrown while decoding policy
	    	// bytes.
	    	stackTrace(e, this, EXECUTE_METHOD_NAME);
	    	exit(this,EXECUTE_METHOD_NAME);
	    	retval = new Message[] { errorMessage("HCVHC0000E",COMMON_MESSAGE_CATALOG, 
	    			"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", 
	    			new Object [] {COLLECTOR_NAME, EXECUTE_METHOD_NAME,e.getClass().getName() }) };
	    	return retval;
	    }  finally {
	    	/*close the naming enumeration if it has been created*/
	    	try {
	    		// Errors while closing are swallowed so that they cannot replace the result
	    		// already chosen.
	    		if (nameEnum != null) {
	    			nameEnum.close();
	    		}
	    	}
	    	catch (Exception ne) {
	    		//do nothing if error in closing
	    	}
	    	/*close the directory context if it has been created*/
	    	try {
	    		if (dirContext != null) {
	    			dirContext.close();
	    		}
	    	}
	    	catch (Exception ne) {
	    		//do nothing if error in closing
	    	}
	    }
		
		// Reached only when every key has been processed without an early return.
		exit(this,EXECUTE_METHOD_NAME);
    	return retval;
	}

    /******************************************************** 
     * Helper Methods Used to Process Audit:Policy Attribute * 
     ********************************************************/
  
    private void insertAuditingDisabled(Message[] retval, String volumeName, String ServerName) {  	
		// One trace call marks both entry and exit, since the method cannot fail in between.
		entryExit(this,"insertAuditingDisabled(Message[] stats, String volume, String serverDN)");
		Object [] EmptyValues = null;            
		
		// Sized from the nine settings columns; only the first three slots are set, and the rest
		// stay null.
		EmptyValues = new Object [TABLE_DEFINITION[0].length];
		      
	   	EmptyValues[0] = volumeName;				
	   	EmptyValues[1] = ServerName;	
	   	EmptyValues[2] = new Short(FALSE);

	   	retval[0].getDataVector().addElement(EmptyValues);  
  	
    }
    
    /**
     * Decodes one policy byte array into one row for each table, appended to returnval[0], [1] and
     * [2] in that order. The array must hold at least 49 bytes.
     */
    private void getInfo(byte[] octbyte, Message[] returnval, String volumeName, String ServerName) {
        
    	// Byte offsets into the policy value: the two sizes at 8 and 12 read four bytes each, the
    	// overflow size at 24 reads three, and the archive day count at 16 and hour at 17 read one
    	// byte each.
    	int fileMaxSizeOffset=8;
        int thresholdSizeOffset=12;
        int overflowSizeOffset=24;
        int archiveDaysOffset=16;
        int archiveHourOffset=17;
        int sizeByteCount = 4;

        entry(this,"getInfo(byte[] octbyte, Message[] stats, String volume, String serverDN)");

        Object [] EmptyValues = null;            
                
        /*******************************************************
         * General Config Info                                 * 
         *******************************************************/
          
        EmptyValues = new Object [TABLE_DEFINITION[0].length];
      
        int column = 0;
        EmptyValues[column++] = new String(volumeName);				
        EmptyValues[column++] = new String(ServerName);	
        EmptyValues[column++] = new Short(TRUE);

        // For example, bytes 8..11 = 0x10, 0x27, 0x00, 0x00 are read little-endian as 0x2710 =
        // 10000.
        EmptyValues[column++] = getLongValue(octbyte, fileMaxSizeOffset, sizeByteCount);  //FileMaxSize        
        EmptyValues[column++] = getLongValue(octbyte, thresholdSizeOffset, sizeByteCount); //ThresholdSize
       
        // Only three bytes are read here, so the largest value is 16777215.
        EmptyValues[column++] = getLongValue(octbyte, overflowSizeOffset, 3); //OverFlowSize

        // A single unsigned byte, so the day count ranges from 0 to 255.
        int archiveAtInterval = getLongValue(octbyte, archiveDaysOffset, 1).intValue();
        
        // Archiving is reported only when the day count is nonzero and byte 4 has bit 0 or bit 5
        // set. For example, byte 16 = 7 and byte 4 = 0x21 give TRUE, 7 and the hour from byte 17;
        // otherwise the flag is FALSE and both numbers are null.
        if (archiveAtInterval != 0 && ((octbyte[4] & BIT_POSITION_0) != 0 || (octbyte[4] & BIT_POSITION_5) != 0)) {	
        	EmptyValues[column++] = new Short(TRUE);
        	EmptyValues[column++] = new Integer(archiveAtInterval); 
        	EmptyValues[column++] = new Integer(getLongValue(octbyte, archiveHourOffset, 1).intValue());  
        }
        else {
        	EmptyValues[column++] = new Short(FALSE);
        	EmptyValues[column++] = null;
        	EmptyValues[column++] = null;
        }

   	    returnval[0].getDataVector().addElement(EmptyValues);  

        /*******************************************************
         * User Event Info                                     * 
         *******************************************************/

		EmptyValues = new Object [TABLE_DEFINITION[1].length];

   	    column = 0;	    
		EmptyValues[column++] = new String(volumeName);				
		EmptyValues[column++] = new String(ServerName);	

		// Exact match against "SYS", relying on executeV2 having uppercased the name. Non-SYS
		// volumes leave the first four user-event columns null, while the last three flags are
		// read for every volume.
		if (!volumeName.equals(SYS_VOLUME_NAME)) {
			// The audit user event information is only collected from the SYS volume. 
			
			for (int i=0; i < 4; i++) {
				EmptyValues[column++] = null;
			}
		}
		else {
			// Each flag is Short 1 when its bit is set and 0 otherwise, filling CLEAR_CONNECTION,
			// DISABLE_ACCOUNT, LOG_IN_USER and LOG_OUT_USER in order.
			EmptyValues[column++] = new Short((octbyte[40] & BIT_POSITION_2) == 0? FALSE:TRUE); 
			EmptyValues[column++] = new Short((octbyte[38] & BIT_POSITION_0) == 0? FALSE:TRUE); 
			EmptyValues[column++] = new Short((octbyte[38] & BIT_POSITION_4) == 0? FALSE:TRUE); 
			EmptyValues[column++] = new Short((octbyte[38] & BIT_POSITION_6) == 0? FALSE:TRUE);
		}
		// These fill GRANT_TRUSTEE, REMOVE_TRUSTEE and USER_SPACE_RESTRICTIONS.
		EmptyValues[column++] = new Short((octbyte[38] & BIT_POSITION_2) == 0? FALSE:TRUE);  
		EmptyValues[column++] = new Short((octbyte[39] & BIT_POSITION_4) == 0? FALSE:TRUE);
		EmptyValues[column++] = new Short((octbyte[40] & BIT_POSITION_6) == 0? FALSE:TRUE);
		
	    returnval[1].getDataVector().addElement(EmptyValues);  
       
        /*******************************************************
         * File Event Info                                     * 
         *******************************************************/

		EmptyValues = new Object [TABLE_DEFINITION[2].length];


   	    column = 0;
		EmptyValues[column++] = new String(volumeName);				
		EmptyValues[column++] = new String(ServerName);

		
		// Each file event tests up to three bits in a fixed order and records 1, 2 or 3 for the
		// first set bit, or 0 if none is set. For example, byte 45 = 0x60 has bits 5 and 6 set,
		// and the first test wins, giving 1.
		if ((octbyte[45] & BIT_POSITION_5) != 0) {    			// DirCreate at 45.5
		   	EmptyValues[column] = new Integer(1);
        }
        else if ((octbyte[45] & BIT_POSITION_6) != 0) { 		// DirCreate at 45.6 
        	EmptyValues[column] = new Integer(2);
        }
        else if ((octbyte[45] & BIT_POSITION_4) != 0) {			// DirCreate at 45.4
        	EmptyValues[column] = new Integer(3);
        }
		else {
	       	EmptyValues[column] = new Integer(0);
		}
		// The branches above write to column without advancing it, so the index moves on here; the
		// later branches advance it inline.
		column ++;
		
    	if ((octbyte[46] & BIT_POSITION_0) != 0) {				// DirDelete at 46.0
		   	EmptyValues[column++] = new Integer(1);	
        }
        else if ((octbyte[46] & BIT_POSITION_1) != 0) {			// DirDelete at 46.1
        	EmptyValues[column++] = new Integer(2);
        }
    	else if ((octbyte[45] & BIT_POSITION_7) != 0) {			// DirDelete at 45.7
	   		EmptyValues[column++] = new Integer(3);			
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}
	
    	if ((octbyte[42] & BIT_POSITION_4) != 0) {				// FileClose at 42.4
    		EmptyValues[column++] = new Integer(1);		
    	}
        else if ((octbyte[37] & BIT_POSITION_1) != 0) {			// FileClose at 37.1
        	EmptyValues[column++] = new Integer(2);
        }
    	else if ((octbyte[41] & BIT_POSITION_4) != 0) {			// FileClose at 41.4
	   		EmptyValues[column++] = new Integer(3);			
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}
		
    	if ((octbyte[42] & BIT_POSITION_5) != 0) {				// FileCreate at 42.5
    		EmptyValues[column++] = new Integer(1);		
    	}
  	    else if ((octbyte[37] & BIT_POSITION_3) != 0) {			// FileCreate at 37.3
    		EmptyValues[column++] = new Integer(2);		
    	}
	    else if ((octbyte[41] & BIT_POSITION_5) != 0) {			// FileCreate at 41.5
    		EmptyValues[column++] = new Integer(3);		
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}

    	if ((octbyte[42] & BIT_POSITION_6) != 0) {				// FileDelete at 42.6
    		EmptyValues[column++] = new Integer(1);		
    	}
 	    else if ((octbyte[37] & BIT_POSITION_5) != 0) {			// FileDelete at 37.5
    		EmptyValues[column++] = new Integer(2);		
    	}
	    else if ((octbyte[41] & BIT_POSITION_6) != 0) {			// FileDelete at 41.6
    		EmptyValues[column++] = new Integer(3);		
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}

    	if ((octbyte[42] & BIT_POSITION_3) != 0) {				// FileOpen at 42.3
    		EmptyValues[column++] = new Integer(1);		
    	}
	    else if ((octbyte[39] & BIT_POSITION_2) != 0) {			// FileOpen at 39.2
    		EmptyValues[column++] = new Integer(2);		
    	}
	    else if ((octbyte[41] & BIT_POSITION_3) != 0) {			// FileOpen at 41.3
    		EmptyValues[column++] = new Integer(3);		
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}

    	// Purge, salvage and search are single flags stored as Short to match their SMALLINT
    	// columns. The other event columns are INTEGER and take Integer.
    	EmptyValues[column++] = new Short((octbyte[48] & BIT_POSITION_0) == 0 ? FALSE: TRUE);	// FilePurge at 48.0

	    // FileRead checks only two bits, so its value is 0, 1 or 2; FileWrite below works the same
	    // way.
	    if ((octbyte[42] & BIT_POSITION_7) != 0) {				// FileRead at 42.7
	    	EmptyValues[column++] = new Integer(1);
	    }
	    else if ((octbyte[39] & BIT_POSITION_3) != 0) {			// FileRead at 39.3
	    	EmptyValues[column++] = new Integer(2);
	    }
	    else {
	       	EmptyValues[column++] = new Integer(0);
		}
	    
	    if ((octbyte[43] & BIT_POSITION_1) != 0) {				// FileRename at 43.1
	    	EmptyValues[column++] = new Integer(1);
	    }
	    else if ((octbyte[39] & BIT_POSITION_5) != 0) {			// FileRemane at 39.5
	    	EmptyValues[column++] = new Integer(2);
	    }
	    else if ((octbyte[42] & BIT_POSITION_1) != 0) {			// FileRemane at 42.1
	    	EmptyValues[column++] = new Integer(3);
	    }
	    else {
	       	EmptyValues[column++] = new Integer(0);
		}

	    // Single-bit flags stored as Short, filling FILE_SALVAGE and then FILE_SEARCH.
	    EmptyValues[column++] = new Short((octbyte[39] & BIT_POSITION_7) == 0 ? FALSE: TRUE);	// FileSalvage at 39.7
	    EmptyValues[column++] = new Short((octbyte[48] & BIT_POSITION_5) == 0 ? FALSE: TRUE);	// FileSearch at 48.5 	    
	
    	if ((octbyte[43] & BIT_POSITION_0) != 0) {				// FileWrite at 43.0
    		EmptyValues[column++] = new Integer(1);		
    	}
   	    else if ((octbyte[41] & BIT_POSITION_2) != 0) {			// FileWrite at 41.2
    		EmptyValues[column++] = new Integer(2);		
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}

    	if ((octbyte[43] & BIT_POSITION_2) != 0) {				// DirModifyEntry at 43.2
    		EmptyValues[column++] = new Integer(1);		
    	}
  	    else if ((octbyte[39] & BIT_POSITION_0) != 0) {			// DirModifyEntry at 39.0
    		EmptyValues[column++] = new Integer(2);		
    	}
	    else if ((octbyte[42] & BIT_POSITION_2) != 0) {			// DirModifyEntry at 42.2
    		EmptyValues[column++] = new Integer(3);		
    	}
		else {
	       	EmptyValues[column++] = new Integer(0);
		}

	    // All fifteen file-event slots are filled by this point, so this row holds no nulls.
	    returnval[2].getDataVector().addElement(EmptyValues);  
        	    
        exit(this,"getInfo(byte[] octbyte, Message[] stats, String volume, String serverDN)");
    }

    /**
     * Reads numbytes bytes starting at start as an unsigned little-endian number, walking from the
     * highest index down to start. For example, start 16, numbytes 1, byte 0xFF gives 255.
     */
    private Long getLongValue(byte[] octbyte,int start,int numbytes) {
            
   		long v = 0;
   		int b;
   		int i;
   		int intvalue;

   		entryExit(this,"getLongValue(byte[] octbyte,int start,int byteCount)");
   		
   		for (i = start + numbytes - 1; i >= start; i--) {	
   			b = octbyte[i];
   			// Java bytes are signed, so a negative value is shifted into 0..255: -1 becomes 255
   			// and -128 becomes 128.
   			if (b<0) {
   				intvalue = b + 256;
   			}
   			else {
   				intvalue=b;
   			}   			
   			// Each step shifts the total left by one byte. With at most four bytes, as used here,
   			// the result is at most 4294967295, which fits in a long.
   			v=v*256 + intvalue;
   		}

   		return new Long(v);
    }
}
