package dormerix.game;

import dormerix.system.ResourceLoader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class SkierTuning
{
	private Vector entries = null;
	private SkierParams[] paramSets = null;

	public SkierTuning()
	{

		entries = null;
	}

	// / Loads entire tuning configuration.
	// /
	// / The configuration contains rows in "variable name=value" format.
	public final void loadConfig(String sUrl)
	{
		// Unload all
		if (entries != null)
		{
			entries.removeAllElements();
			
		}
		entries = null;

		if (paramSets != null)
		{
			paramSets[0] = null;
			paramSets[1] = null;
			paramSets[2] = null;
		}
		paramSets = null;

		// All three sets are rebuilt on every load, so any key missing from the file keeps the
		// SkierParams defaults.
		paramSets = new SkierParams[3];

		// Create new entries
		for (int i = 0; i < 3; i++)
		{
			paramSets[i] = new SkierParams();
		}

		// Read all file content to buffer
		StringBuffer tempContent = new StringBuffer();

		InputStream ins = ResourceLoader.open(sUrl);

		try
		{
			int b;
			while ((b = ins.read()) != -1)
			{
				// Each byte becomes one char, so only single-byte text is read correctly.
				tempContent.append((char) b);
			}
		}
		catch (IOException e)
		{
			// Error reading content
			e.printStackTrace();
		}

		try
		{
			ins.close();
		}
		catch (IOException e)
		{
			// Error closing stream
			e.printStackTrace();
		}

		Vector data = new Vector();

		StringBuffer row = new StringBuffer();

		// Scan file content
		int nLength = tempContent.length();

		for (int n = 0; n < nLength; n++)
		{
			// "\r", "\n" and "\r\n" each end a row. A bare line break still adds an empty row,
			// which is skipped later because it has no '='.
			char c = tempContent.charAt(n);

			// End of line?
			if ((c == '\r') || (c == '\n'))
			{
				// Yeah, add row
				data.addElement(row.toString());

				// Reset row
				row.delete(0, tempContent.length());

				// Skip the '\n' of a "\r\n" pair
				if ((c == '\r') && (n + 1 < nLength) && (tempContent.charAt(n + 1) == '\n'))
				{
					n++;
				}
			}
			else
			{
				row.append(c);
			}
		}

		// Check if last row was empty
		if (row.length() > 0)
		{
			// Add last row
			data.addElement(row.toString());

			// Reset row
			row.delete(0, tempContent.length());
		}

		// Process rows
		int nCurrentType = 0;

		if (entries == null)
		{
			entries = new Vector();
		}

		for (int i = 0; i < data.size(); i++)
		{
			String line = (String) data.elementAt(i);

			String name = null;
			float value = 0.0f;

			int nFirstIndex = line.length();
			boolean bFound = false;

			// Find first occurance of '='
			for (int j = 0; j < nFirstIndex; j++)
			{
				if (line.charAt(j) == '=')
				{
					// row doubles as scratch space. It is empty at the start of each line: the
					// line-splitting pass cleared it, and so does a line with no '='.
					name = row.toString();
					nFirstIndex = j + 1;

					row.delete(0, row.length());

					bFound = true;
					break;
				}
				else
				{
					row.append(line.charAt(j));
				}
			}

			// Did it?
			if (bFound == false) 
			{
				row.delete(0, row.length());
				continue;
			}

			for (int j = nFirstIndex; j < line.length(); j++)
			{
				row.append(line.charAt(j));
			}
			// Everything after the first '=' is parsed as is, so spaces or a non-numeric value
			// throw NumberFormatException and abort the load.
			value = Float.parseFloat(row.toString());

			row.delete(0, row.length());

			// Assign value to the matching parameter
			if (name.intern() == "SkierType")
			{
				// A fractional type is truncated, and a value outside 0..2 fails the next
				// assignment with an index error.
				nCurrentType = (int) value;
			}
			else if (name.intern() == "TargetAnglePerSec")
			{
				paramSets[nCurrentType].targetAnglePerSec = value;
			}
			else if (name.intern() == "CurrentAnglePerSec")
			{
				paramSets[nCurrentType].currentAnglePerSec = value;
			}
			else if (name.intern() == "TimeInMsToNormalSterring")
			{
				paramSets[nCurrentType].timeInMsToNormalSteering = value;
			}
			else if (name.intern() == "StartVelocityPerSec")
			{
				paramSets[nCurrentType].startVelocityPerSec = value;
			}
			else if (name.intern() == "MinVelocityPerSec")
			{
				paramSets[nCurrentType].minVelocityPerSec = value;
			}
			else if (name.intern() == "MaxVelocityPerSec")
			{
				paramSets[nCurrentType].maxVelocityPerSec = value;
			}
			else if (name.intern() == "MaxTurboVelocityPerSec")
			{
				paramSets[nCurrentType].maxTurboVelocityPerSec = value;
			}
			else if (name.intern() == "AddVelocityPerSec")
			{
				paramSets[nCurrentType].addVelocityPerSec = value;
			}
			else if (name.intern() == "AddTurboVelocityPerSec")
			{
				paramSets[nCurrentType].addTurboVelocityPerSec = value;
			}
			else if (name.intern() == "AddVelocityFactorPerSec")
			{
				paramSets[nCurrentType].addVelocityFactorPerSec = value;
			}
			else if (name.intern() == "MinVelocityFactor")
			{
				paramSets[nCurrentType].minVelocityFactor = value;
			}
			else if (name.intern() == "TimeInMsNitro")
			{
				paramSets[nCurrentType].timeInMsNitro = value;
			}
			else if (name.intern() == "TimeInMsNitroLoading")
			{
				paramSets[nCurrentType].timeInMsNitroLoading = value;
			}
		}
	}

	public final SkierParams getParams(int nParamSet)
	{
		// The argument is ignored: set 0 is always returned, and it is null until loadConfig has
		// run.
		return paramSets[0];
	}

	
}
