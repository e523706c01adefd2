/*
 * Stand-in for the directory's JNDI provider, which no registry serves: a small working
 * replacement that reads the tree from the plain text file named by the provider URL (see
 * stubs/sample.tree) and answers the calls that the collector makes. One object a block: a
 * "dn=<distinguished name>" line, then "<attribute name>=<value>" lines; an empty value is a null
 * value, and "#" starts a comment line. Other DirContext calls throw
 * OperationNotSupportedException.
 */
package com.novell.service.nds.naming;

import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.NdsString;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.InitialContextFactory;

public class NdsInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		String file = (String) environment.get(Context.PROVIDER_URL);
		Map<String, Attributes> tree = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Attributes object = null;
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				int equals = line.indexOf('=');
				String name = line.substring(0, equals).trim();
				String value = line.substring(equals + 1).trim();
				if (name.equals("dn")) {
					object = new BasicAttributes(true);
					tree.put(value, object);
					continue;
				}
				Attribute attribute = object.get(name);
				if (attribute == null) {
					attribute = new BasicAttribute(name);
					object.put(attribute);
				}
				attribute.add(value.isEmpty() ? null : valueOf(name, value));
			}
		}
		catch (IOException | InvalidPathException e) {
			NamingException failure = new NamingException("The tree file " + file + " cannot be read");
			failure.setRootCause(e);
			throw failure;
		}
		return new Entry(tree, null).context();
	}

	/**
	 * The syntax of a value comes from its attribute's name, as in the directory's schema.
	 */
	private static Object valueOf(String name, String text) {
		if (name.equalsIgnoreCase("Host Server") || name.equalsIgnoreCase("Audit:File Link")) {
			return new NdsDistinguishedName(text);
		}
		if (name.equalsIgnoreCase("Audit:Policy") || name.equalsIgnoreCase("Audit:Link List")) {
			return new NdsOctetString(HexFormat.of().parseHex(text.replaceAll("\\s", "")));
		}
		return new NdsString(text);
	}

	/**
	 * The tree, or one object of it when attributes is set. Its public methods answer the
	 * DirContext calls of the same signature.
	 */
	private static class Entry {

		private final Map<String, Attributes> tree;
		private final Attributes attributes;

		Entry(Map<String, Attributes> tree, Attributes attributes) {
			this.tree = tree;
			this.attributes = attributes;
		}

		DirContext context() {
			return (DirContext) Proxy.newProxyInstance(DirContext.class.getClassLoader(),
					new Class<?>[] {DirContext.class}, (proxy, method, args) -> {
				Method own;
				try {
					own = Entry.class.getMethod(method.getName(), method.getParameterTypes());
				}
				catch (NoSuchMethodException e) {
					throw new OperationNotSupportedException(method.getName());
				}
				try {
					return own.invoke(this, args);
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
			});
		}

		/**
		 * Finds every object in the tree that holds the value of an "attribute=value" filter,
		 * ignoring case.
		 */
		public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls controls)
				throws NamingException {
			int equals = filter.indexOf('=');
			String wanted = filter.substring(equals + 1);
			List<SearchResult> found = new ArrayList<>();
			for (Map.Entry<String, Attributes> object : tree.entrySet()) {
				Attribute attribute = object.getValue().get(filter.substring(0, equals));
				for (int i = 0; attribute != null && i < attribute.size(); i++) {
					Object value = attribute.get(i);
					String text = value instanceof NdsString ? ((NdsString) value).stringValue()
							: value instanceof NdsDistinguishedName ? ((NdsDistinguishedName) value).getDistinguishedName() : null;
					if (wanted.equalsIgnoreCase(text)) {
						found.add(new SearchResult(object.getKey(), null, object.getValue()));
						break;
					}
				}
			}
			Iterator<SearchResult> results = found.iterator();
			return new NamingEnumeration<SearchResult>() {
				public boolean hasMore() {
					return results.hasNext();
				}

				public SearchResult next() {
					return results.next();
				}

				public boolean hasMoreElements() {
					return hasMore();
				}

				public SearchResult nextElement() {
					return next();
				}

				public void close() {
				}
			};
		}

		/**
		 * A context for the object of that distinguished name, or null where there is none.
		 */
		public Object lookup(String name) throws NamingException {
			if (name.indexOf('=') < 0) {
				throw new InvalidNameException(name + " is not a distinguished name");
			}
			Attributes object = tree.get(name);
			return object == null ? null : new Entry(tree, object).context();
		}

		public Attributes getAttributes(String name) {
			return attributes;
		}

		public void close() {
		}
	}
}
