/*
 * Replaces numeric character references such as &#65; or &#x41; with the character they encode and
 * copies all other text unchanged. Text between "&#" and the next ";" that does not parse,
 * including empty text, becomes the substitute character. A "&#" with no later ";" is copied as it
 * stands, together with the rest of the string.
 */
package com.solsatra.android.gdc.util;

public class HtmlEntityDecoder 
{
	public static String decodeNumericEntities(String s, char substitute)
	{
		StringBuffer ret = new StringBuffer();
		int index, separatorIndex;
		String entity;
		
		for (index = 0; index < s.length(); ) 
		{
			separatorIndex = s.indexOf("&#", index);
			if (separatorIndex == -1) 
			{
				ret.append(s.substring(index));
				break;
			}
			
			ret.append(s.substring(index, separatorIndex));
			index = separatorIndex;
			separatorIndex = s.indexOf(";", index);
			if (separatorIndex == -1) 
			{
				ret.append(s.substring(index));
				break;
			}
			
			entity = s.substring(index + 2, separatorIndex);
			int radix = 10;
			try
			{
				if (entity.length() > 0 && (entity.charAt(0) == 'x' || entity.charAt(0) == 'X'))
				{
					radix = 16;
					entity = entity.substring(1);
				}

				ret.appendCodePoint(Integer.parseInt(entity, radix));
			}
			catch (IllegalArgumentException  ex)
			{
				ret.append(substitute);
			}
			
			index = separatorIndex + 1;
		}
		
		return ret.toString();
	}
};
