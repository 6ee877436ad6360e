package evdevik.game.core.base;

import playn.core.Json;
import playn.core.PlayN;

/**
 * Base for objects exchanged as JSON. Every object carries "valid" and "error". Subclasses build
 * their own fields in getJsonObject and read them in parse.
 */
public abstract class ParseObject
{
	private String Error;
	protected Json.Object document;

	private boolean Valid = false;

	/**
	 * Attempts to read a string from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated String if found, otherwise null.
	 */
	protected String ReadString(String param)
	{
		// Returns null for a missing document, a missing key or a value that throws. Any exception
		// is printed, not rethrown.
		String result = null;

		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					result = document.getString(param);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Same as ReadString, but reads from the given object instead of document.
	 */
	protected String ReadString(String param, Json.Object obj)
	{
		String result = null;

		if (obj != null)
		{
			if (obj.containsKey(param))
			{
				try
				{
					result = obj.getString(param);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	/**
	 * Attempts to read a Json Object from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Json Object if found, otherwise null.
	 */
	protected Json.Object ReadObject(String param)
	{
		Json.Object result = null;

		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					result = document.getObject(param);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}


	/**
	 * Attempts to read a boolean value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated boolean if found, otherwise false.
	 */
	protected boolean ReadBoolean(String param)
	{
		// A missing key and a stored false both give false.
		boolean result = false;

		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					result = document.getBoolean(param);
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Attempts to read a Boolean value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Boolean if found, otherwise false.
	 */
	protected boolean ReadBoolean(String param, Json.Object obj)
	{
		boolean result = false;

		if (obj != null)
		{
			if (obj.containsKey(param))
			{
				try
				{
					result = obj.getBoolean(param);
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}


	/**
	 * Attempts to read a Double value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Double if found, otherwise null.
	 */
	protected Double ReadDouble(String param)
	{
		Double result = null;
		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					result = document.getDouble(param);
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Attempts to read a Double value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Double if found, otherwise null.
	 */
	protected Double ReadDouble(String param, Json.Object obj)
	{
		Double result = null;
		if (obj != null)
		{
			if (obj.containsKey(param))
			{
				try
				{
					result = obj.getDouble(param);
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Attempts to read a Integer value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Integer if found, otherwise null.
	 */
	protected Integer ReadInt(String param)
	{
		Integer result = null;
		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					result = document.getInt(param);					
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Attempts to read a Long value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Long if found, otherwise null.
	 */
	protected Long ReadLong(String param)
	{
		Long result = null;
		if (document != null)
		{
			if (document.containsKey(param))
			{
				try
				{
					// Longs are stored as strings, matching WriteLong. An empty string gives null.
					String val = document.getString(param);
					if (val != null && !val.isEmpty())
						result = Long.parseLong(val);					
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Attempts to read a Long value from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Long if found, otherwise null.
	 */
	protected Long ReadLong(String param, Json.Object obj)
	{
		Long result = null;
		if (obj != null)
		{
			if (obj.containsKey(param))
			{
				try
				{
					String val = obj.getString(param);
					// An empty string makes parseLong throw. The exception is caught, so this also
					// gives null.
					if (val != null)
						result = Long.parseLong(val);					
				}
				catch (Exception  e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	protected String StringCheck(String value)
	{
		if (value == null)
			return "";
		else
			return value;
	}

	protected Double DoubleCheck(Double value)
	{
		if (value == null)
			return 0.0;
		else
			return value;
	}

	protected Integer IntCheck(Integer value)
	{
		if (value == null)
			return 0;
		else
			return value;
	}

	protected Long LongCheck(Long value)
	{
		if (value == null)
			return 0L;
		else
			return value;
	}

	protected void WriteString(Json.Object jobj, String param, String value)
	{
		// A null value writes nothing, so the key is absent and reads back as null.
		if (jobj != null && value != null)
		{
			try
			{
				jobj.put(param, StringCheck(value));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteBoolean(Json.Object jobj, String param, boolean value)
	{
		if (jobj != null)
		{
			try
			{
				jobj.put(param, value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteObject(Json.Object jobj, String param, Json.Object value)
	{
		if (jobj != null && value != null)
		{
			try
			{
				jobj.put(param, value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteDouble(Json.Object jobj, String param, Double value)
	{
		if (jobj != null && value != null)
		{
			try
			{
				jobj.put(param, DoubleCheck(value));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteLong(Json.Object jobj, String param, Long value)
	{
		if (jobj != null && value != null)
		{
			try
			{
				// Stored as a string, which ReadLong expects. A string keeps all 64 bits, while a
				// JSON number read as a double is exact only up to 2^53.
				jobj.put(param, LongCheck(value).toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteInt(Json.Object jobj, String param, Integer value)
	{
		if (jobj != null && value != null)
		{
			try
			{
				jobj.put(param, IntCheck(value));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void WriteCollection(Json.Object jobj, String param, Json.Array value)
	{
		if (jobj != null && value != null)
		{
			try
			{
				jobj.put(param, value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Attempts to read a Json Object collection from the Json Object using a specified parameter name.
	 * 
	 * @param param Json Object name parameter.
	 * @return Instantiated Collection if found, otherwise null.
	 */
	protected Json.Array ReadCollection(Json.Object jobj, String param)
	{
		Json.Array result = null;
		if ((jobj != null) && jobj.containsKey(param))
		{
			try
			{
				result = jobj.getArray(param);
			}
			catch (Exception  e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Adds "valid" and "error" to the subclass's object. A null error is left out.
	 */
	public String getJsonString()
	{
		Json.Object jobj = getJsonObject();

		WriteBoolean(jobj, "valid",  getValid());
		WriteString(jobj, "error",  getError());

		return PlayN.json().newWriter().value(jobj).write();
	}

	public abstract Json.Object getJsonObject();

	public boolean fromJSONObject(Json.Object data)
	{
		boolean result = false;
		try
		{
			// valid and error are read before parse, so parse sees them already set. Any exception
			// gives false.
			document = data;
			// setValid(true) clears the error to "". setError then overwrites it with the stored
			// value, which is null if the key is missing.
			setValid(ReadBoolean("valid"));
			setError(ReadString("error"));
			result = parse();
		}
		catch (Exception e)
		{

		}
		return result;
	}

	public boolean fromJSONString(String data)
	{
		boolean result = false;
		try
		{
			// If parsing throws, the assignment does not happen and the previous document stays in
			// place.
			document = PlayN.json().parse(data);
			setValid(ReadBoolean("valid"));
			setError(ReadString("error"));
			result = parse();
		}
		catch (Exception e)
		{

		}
		return result;
	}

	protected abstract boolean parse();

	public boolean getValid()
	{
		return Valid;
	}

	/**
	 * Marking the object valid resets the error to "".
	 */
	public void setValid(boolean valid)
	{
		Valid = valid;
		if (Valid)
			setError("");
	}

	public String getError()
	{
		return Error;
	}

	public void setError(String error)
	{
		Error = error;
	}

}
