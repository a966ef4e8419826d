/*
 * Carries the context of one traced call on top of the Hyades base correlator data. That context
 * is the class and method names, an instance id, a thread id, the agent, node and JVM identifiers,
 * and a child class and method name. writeBinary and readBinary handle the base data first and
 * then these fields in one fixed order, seven length-prefixed strings followed by two ints, so any
 * change to one method must be mirrored in the other. The method signature is kept only in memory
 * and is not part of the binary form. The XML methods add nothing to the base class.
 */
package com.ibm.pd.j2eeprofiler;

import org.eclipse.hyades.collection.correlation.BaseCorrelatorDataImpl;
import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;

public class J2EECorrelator extends BaseCorrelatorDataImpl
{
   // Class name
   private String className;

   // Method name for this class
   private String methodName;

   // instance id represented as an int
   private int instanceId;

   // thread id represented as an int
   private int threadId;

   /**
    * The three identifier strings stay null until a setter or readBinary fills them. Null is
    * written as a zero length and a zero length is read back as null, so an empty string also
    * comes back as null after a binary round trip.
    */
   private String agentUuid;
   
   private String nodeUuid;

   private String jvmUuid;

   /**
    * The two child names travel in the binary form in the same way as the other names; in this
    * class only their setters and readBinary assign them.
    */
   private String childClassName;
   private String childMethodName;
   /**
    * methodSignature is neither written by writeBinary nor read by readBinary, so a correlator
    * rebuilt from bytes has it null.
    */
   private String methodSignature;


   public J2EECorrelator()
   {
      super();
   }


   /**
    * Returns the offset just past threadId. Each string is a 4-byte length followed by that many
    * bytes, decoded with the platform default charset. For example, a 5-byte class name whose
    * length field sits at offset 100 is read from 104 to 108 and leaves position at 109.
    */
   public int readBinary(byte[] buffer, int position, int length)
                         throws InsufficientBufferLengthException 
   {
      int stringLength;
      position = super.readBinary(buffer, position, length);

      // agent UUID
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         agentUuid = new String(buffer, position+4, stringLength);
      }
      else
      {
         agentUuid = null;
      }
      // The step is the length plus 4 in both branches, so a zero length skips only the length
      // field.
      position += stringLength+4;

      // node UUID
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         nodeUuid = new String(buffer, position+4, stringLength);
      }
      else
      {
         nodeUuid = null;
      }
      position += stringLength+4;

      // JVM UUID
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         jvmUuid = new String(buffer, position+4, stringLength);
      }
      else
      {
         jvmUuid = null;
      }
      position += stringLength+4;

      // Position in buffer, with data similar to: 
      //      sjs.servlet.ServletExample3
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         className = new String(buffer, position+4, stringLength);
      }
      else
      {
         className = null;
      }
      position += stringLength+4;

      // Position in buffer, with data similar to: 
      //      doGet
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         methodName = new String(buffer, position+4, stringLength);
      }
      else
      {
         methodName = null;
      }
      position += stringLength+4;

      // child class name
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         childClassName = new String(buffer, position+4, stringLength);
      }
      else
      {
         childClassName = null;
      }
      position += stringLength+4;

      // child method name
      stringLength = (int)convertBytesToInteger(buffer, position);
      if (stringLength > 0)
      {
         childMethodName = new String(buffer, position+4, stringLength);
      }
      else
      {
         childMethodName = null;
      }
      position += stringLength+4;

      // Position in buffer, with data similar to: 
      //      Object hashcode
      instanceId = (int)convertBytesToInteger(buffer, position);
      // instanceId and threadId have no length prefix, so each advances position by exactly 4, in
      // the same order writeBinary emits them.
      position += 4;

      // Position in buffer, with data similar to: 
      //      thread id
      threadId = (int)convertBytesToInteger(buffer, position);
      position += 4;

      return position;
   }

   /**
    * Returns the offset after the last int. A null string becomes an empty byte array, so every
    * string slot still gets its 4-byte length. For example, className "Foo" written at offset 40
    * puts length 3 at 40..43 and the bytes at 44..46, and leaves position at 47. Strings are
    * encoded with the platform default charset, which must match the reader.
    */
   public int writeBinary(byte[] buffer, int position, int maxLength) 
                          throws InsufficientBufferLengthException
   {
      position = super.writeBinary(buffer, position, maxLength);
      // start is the absolute offset after the base data, so the size reported on overflow is the
      // end offset the whole record would need, not just the length of this part.
      int start = position;

      // An IndexOutOfBoundsException raised while writing, such as System.arraycopy running past
      // the end of buffer, is turned into InsufficientBufferLengthException. Bytes written before
      // the overflow stay in buffer.
      try
      {
         // agent UUID
         byte[] agentUuidBytes = agentUuid == null ? new byte[0] : agentUuid.getBytes();
         convertIntegerToBytes(agentUuidBytes.length, buffer, position);
         System.arraycopy(agentUuidBytes, 0, buffer, position+4, agentUuidBytes.length);
         position += agentUuidBytes.length + 4;

         // node UUID
         byte[] nodeUuidBytes = nodeUuid == null ? new byte[0] : nodeUuid.getBytes();
         convertIntegerToBytes(nodeUuidBytes.length, buffer, position);
         System.arraycopy(nodeUuidBytes, 0, buffer, position+4, nodeUuidBytes.length);
         position += nodeUuidBytes.length + 4;

         // JVM UUID
         byte[] jvmUuidBytes = jvmUuid == null ? new byte[0] : jvmUuid.getBytes();
         convertIntegerToBytes(jvmUuidBytes.length, buffer, position);
         System.arraycopy(jvmUuidBytes, 0, buffer, position+4, jvmUuidBytes.length);
         position += jvmUuidBytes.length + 4;

         // Position in buffer, with data similar to: 
         //      sjs.servlet.ServletExample3
         byte[] classNameBytes = className == null ? new byte[0] : className.getBytes();
         convertIntegerToBytes(classNameBytes.length, buffer, position);
         System.arraycopy(classNameBytes, 0, buffer, position+4, classNameBytes.length);
         position += classNameBytes.length + 4;

         // Position in buffer, with data similar to: 
         //      doGet
         byte[] methodNameBytes = methodName == null ? new byte[0] : methodName.getBytes();
         convertIntegerToBytes(methodNameBytes.length, buffer, position);
         System.arraycopy(methodNameBytes, 0, buffer, position+4, methodNameBytes.length);
         position += methodNameBytes.length + 4;

         // child class name
         byte[] childClassNameBytes = childClassName == null ? new byte[0] : childClassName.getBytes();
         convertIntegerToBytes(childClassNameBytes.length, buffer, position);
         System.arraycopy(childClassNameBytes, 0, buffer, position+4, childClassNameBytes.length);
         position += childClassNameBytes.length + 4;

         // child method name
         byte[] childMethodNameBytes = childMethodName == null ? new byte[0] : childMethodName.getBytes();
         convertIntegerToBytes(childMethodNameBytes.length, buffer, position);
         System.arraycopy(childMethodNameBytes, 0, buffer, position+4, childMethodNameBytes.length);
         position += childMethodNameBytes.length + 4;

         // Position in buffer, with data similar to: 
         //      Object hashcode
         convertIntegerToBytes(instanceId, buffer, position);
         position += 4;

         // Position in buffer, with data similar to: 
         //      thread id
         convertIntegerToBytes(threadId, buffer, position);
         position += 4;
      }
      catch(IndexOutOfBoundsException aioob)  
      {
         // The size in the exception is the full record: base data, seven length fields with
         // their strings, and the two ints.
         int required = start + 7 * 4 + 8;
         // Worked example: start 20, className "Foo", methodName "doGet" and all other strings
         // null gives 20 + 28 + 8 + 3 + 5 = 64. Null strings add nothing beyond their length
         // field.
         String[] strings = {agentUuid, nodeUuid, jvmUuid, className, methodName, childClassName, childMethodName};
         for (int i = 0; i < strings.length; i++)
            required += strings[i] == null ? 0 : strings[i].getBytes().length;
         throw new InsufficientBufferLengthException(required);
      }
      return position;
   }


   /**
    * Both XML methods only delegate to BaseCorrelatorDataImpl, so none of the fields declared here
    * are read or written directly in the XML form.
    */
   public int readXML(StringBuffer buffer, int position, int length)
   {
      return super.readXML(buffer, position, length);
   }


   public StringBuffer writeXML(StringBuffer buffer)
   {
      return super.writeXML(buffer);
   }


   public String getClassName()
   {
      return className;
   }


   public void setClassName(String cname)
   {
      className = cname;
   }


   public String getMethodName()
   {
      return methodName;
   }


   public void setMethodName(String mname)
   {
      methodName = mname;
   }


   public int getInstanceId()
   {
      return instanceId;
   }


   /**
    * The collaborators in this package pass a hash code of the bean instance or of the servlet
    * metadata. Distinct objects can therefore share an id.
    */
   public void setInstanceId(int objectId)
   {
      instanceId = objectId;
   }


   public String getAgentUuid()
   {
      return agentUuid;
   }


   public String getJvmUuid()
   {
      return jvmUuid;
   }

   public String getNodeUuid()
   {
      return nodeUuid;
   }


   public void setAgentUuid(String auuid)
   {
      agentUuid = auuid;
   }


   public void setJvmUuid(String juuid)
   {
      jvmUuid = juuid;
   }

   public void setNodeUuid(String nuuid)
   {
      nodeUuid = nuuid;
   }


   public int getThreadId()
   {
      return threadId;
   }


   public void setThreadId(int tid)
   {
      threadId = tid;
   }


   public String getChildClassName()
   {
      return childClassName;
   }


   public void setChildClassName(String futureChild)
   {
      childClassName = futureChild;
   }


   public String getChildMethodName()
   {
      return childMethodName;
   }


   public void setChildMethodName(String futureChild)
   {
      childMethodName = futureChild;
   }


   public String getMethodSignature()
   {
      return methodSignature;
   }


   public void setMethodSignature(String signature)
   {
      methodSignature = signature;
   }
}  // end class J2EECorrelator
