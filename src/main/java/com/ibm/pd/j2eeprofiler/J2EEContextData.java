package com.ibm.pd.j2eeprofiler;

import org.eclipse.hyades.collection.correlation.BaseCorrelatorDataImpl;
import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;

/**
 * The J2EEContextData extends the Hyades
 * BaseCorrelatorDataImpl with the addition of two Strings to store the 
 * class and method names used by this J2EE collector
 */
public class J2EEContextData extends BaseCorrelatorDataImpl
{
   // Class name
   private String className;
   // Method name for this class
   private String methodName;

   /**
    * J2EEContextData Constructor
    */
   public J2EEContextData()
   {
      super();
   }

   /**
    * Method to read the className
    * and methodName from a buffer read in binary 
    *
    * @param  buffer     buffer to read class and method names from
    * @param  position   offset in the buffer to use
    * @param  length     length of the buffer
    *
    * @return position+4+stringLength  returns the new offset into the buffer
    *
    * @exception   InsufficientBufferLengthException
    */
   public int readBinary(byte[] buffer, int position, int length)
                         throws InsufficientBufferLengthException 
   {
      int stringLength;
      position = super.readBinary(buffer, position, length);

      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         // Bytes decode with the platform default charset, which must match the one writeBinary
         // used.
         className = new String(buffer, position+4, stringLength);
         position += stringLength+4;
      }
      else
      {
         className = null;
         // With a zero or negative length only the 4-byte length is skipped.
         position += 4;
      }
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         methodName = new String(buffer, position+4, stringLength);
         position += stringLength+4;
      }
      else
      {
         methodName = null;
         position += 4;
      }
      return position;
   }

   /**
    * Method to write the className
    * and methodName into a buffer in binary 
    *
    * @param  buffer     buffer to write class and method names into
    * @param  position   offset in the buffer to use
    * @param  maxLength  length of the buffer
    *
    * @return position+4+stringLength  returns the new offset into the buffer
    *
    * @exception   InsufficientBufferLengthException
    */
   public int writeBinary(byte[] buffer, int position, int maxLength) 
                          throws InsufficientBufferLengthException
   {
      position = super.writeBinary(buffer, position, maxLength);
      int start = position;

      try
      {
         byte[] string;
         if (className == null)
         {
            convertIntegerToBytes(0, buffer, position);
            position += 4;
         }
         else
         {
            // getBytes uses the default charset, so the byte count can differ from
            // className.length() for non-ASCII text.
            string = className.getBytes();

            convertIntegerToBytes(string.length, buffer, position);
            System.arraycopy(string, 0, buffer, position+4, string.length);
            position += string.length + 4;
         }
         if (methodName == null)
         {
            convertIntegerToBytes(0, buffer, position);
            position += 4;
         }
         else
         {
            string = methodName.getBytes();

            convertIntegerToBytes(string.length, buffer, position);
            System.arraycopy(string, 0, buffer, position+4, string.length);
            position += string.length + 4;
         }
      }
      catch(IndexOutOfBoundsException aioob)  
      {
         // The reported length is the full record: base data, the two length fields and both names.
         throw new InsufficientBufferLengthException(start + 8 + (className == null ? 0 : className.getBytes().length)
                                                     + (methodName == null ? 0 : methodName.getBytes().length));
      }
      return position;
   }

   /** 
    * Method to retrieve the className field
    *
    * @return      className field
    */
   public String getClassName()
   {
      return className;
   }

   /**
    * Method to set the className field
    *
    * @param       cname  className
    */
   public void setClassName(String cname)
   {
      className = cname;
   }

   /**
    * Method to retrieve the methodName field
    *
    * @return      methodName field
    */
   public String getMethodName()
   {
      return methodName;
   }

   /**
    * Method to set the methodName field
    *
    * @param       mname  methodName
    */
   public void setMethodName(String mname)
   {
      methodName = mname;
   }
}  // end class J2EEContextData
