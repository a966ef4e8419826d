/*
 * Collects the attributes of a class definition and renders them as one self-closing classDef XML
 * element. The constructor sets every string field except the name to empty, and every count and
 * the trace reference to -1, and toString reads those values as unset. A string attribute is
 * written only when non-empty, a count only when zero or greater, and the two references only when
 * positive. Callers fill in the known values through the setters before calling toString. classId
 * is always written, taken from the inherited getId.
 */
package com.ibm.pd.j2eeprofiler;

public class ClassRecord extends RecordImpl 
{
   /**
    * Starts at 0 rather than -1, but still counts as unset because toString writes it only when it
    * is above zero.
    */
   private int _threadIdRef = 0;
   private String _time;
   /**
    * Initialised here to -1 rather than in the constructor, which keeps numInterfaces out of the
    * output until a setter supplies a count.
    */
   private int _numInterfaces = -1;
   private String _sourceName;
   private String _name;
   private String _access;
   private int _numStaticFields;
   private int _numMethods;
   private int _numInstanceFields;
   private String _collationValue;
   private int _traceIdRef;

   /**
    * The class name is stored as given. An empty name leaves the name attribute out, and a null
    * name makes toString throw NullPointerException at its length check.
    */
   public ClassRecord(SDRTLogger sd, String className) 
   {
      super(sd);
      _time = new String("");
      _sourceName = new String("");
      _name = className;
      _access = new String("");
      _numStaticFields = -1;
      _numMethods = -1;
      _numInstanceFields = -1;
      _collationValue = new String("");
      _traceIdRef = -1;
   }

   // getters

   public int getThreadIdRef() {
      return _threadIdRef;
   }

   public String getTime() {
      return _time;
   }

   public int getNumInterfaces() {
      return _numInterfaces;
   }

   public String getSourceName() {
      return _sourceName;
   }

   public String getName() {
      return _name;
   }

   public String getAccess() {
      return _access;
   }

   public int getNumStaticFields() {
      return _numStaticFields;
   }

   public int getNumMethods() {
      return _numMethods;
   }

   public int getNumInstanceFields() {
      return _numInstanceFields;
   }

   public String getCollationValue() {
      return _collationValue;
   }

   public int getTraceIdRef() {
      return _traceIdRef;
   }

   // setters

   public void setThreadIdRef(int threadIdRef) {
      _threadIdRef = threadIdRef;
   }

   /**
    * Every string attribute is tested with length() in toString, so passing null to any string
    * setter makes toString throw NullPointerException.
    */
   public void setTime(String time) {
      _time = time;
   }

   public void setNumInterfaces(int numInterfaces) {
      _numInterfaces = numInterfaces;
   }

   public void setSourceName(String sourceName) {
      _sourceName = sourceName;
   }

   public void setName(String name) {
      _name = name;
   }

   public void setAccess(String access) {
      _access = access;
   }

   public void setNumStaticFields(int numStaticFields) {
      // Passing -1, or any negative value, to a count setter hides that attribute again.
      _numStaticFields = numStaticFields; 
   }

   public void setNumMethods(int numMethods) {
      _numMethods = numMethods;
   }

   public void setNumInstanceFields(int numInstanceFields) {
      _numInstanceFields = numInstanceFields;
   }

   public void setCollationValue(String collationValue) {
      _collationValue = collationValue;
   }

   public void setTraceIdRef(int traceIdRef) {
      _traceIdRef = traceIdRef;
   }

   /**
    * The order is fixed: threadIdRef, time, numInterfaces, classId, sourceName, name, access, the
    * three counts, collationValue, traceIdRef. For example, name com.Foo and numMethods 3 with all
    * else at defaults, and getId returning 7, gives <classDef classId="7" name="com.Foo"
    * numMethods="3"/>.
    */
   public String toString() 
   {
      StringBuffer buffer = new StringBuffer(128);

      buffer.append("<classDef");
      
      if (_threadIdRef > 0) {
         buffer.append(" threadIdRef=");
         buffer.append("\"");
         buffer.append(_threadIdRef);
         buffer.append("\"");
      }

      if (_time.length() > 0) {
         buffer.append(" time=");
         buffer.append("\"");
         buffer.append(_time);
         buffer.append("\"");
      } 

      if (_numInterfaces >= 0) {
         buffer.append(" numInterfaces=");
         buffer.append("\"");
         buffer.append(_numInterfaces);
         buffer.append("\"");
      }

      buffer.append(" classId=");
      buffer.append("\"");
      buffer.append(getId());
      buffer.append("\"");

      if (_sourceName.length() > 0) {
         buffer.append(" sourceName=");
         buffer.append("\"");
         buffer.append(_sourceName);
         buffer.append("\"");
      }
      
      if (_name.length() > 0) {
         buffer.append(" name=");
         buffer.append("\"");
         buffer.append(_name);
         buffer.append("\"");
      } 

      if (_access.length() > 0) {
         buffer.append(" access=");
         buffer.append("\"");
         buffer.append(_access);
         buffer.append("\""); 
      } 

      if (_numStaticFields >= 0) {
         buffer.append(" numStaticFields=");
         buffer.append("\"");
         buffer.append(_numStaticFields);
         buffer.append("\"");
      }

      if (_numMethods >= 0) {
         buffer.append(" numMethods=");
         buffer.append("\"");
         buffer.append(_numMethods);
         buffer.append("\"");
      }

      if (_numInstanceFields >= 0) {
         buffer.append(" numInstanceFields=");
         buffer.append("\"");
         buffer.append(_numInstanceFields);
         buffer.append("\"");
      }
   
      if (_collationValue.length() > 0) {
         buffer.append(" collationValue=");
         buffer.append("\"");
         buffer.append(_collationValue);
         buffer.append("\"");
      }

      // The test is greater than zero, so a trace reference of 0 is omitted as well as the initial
      // -1.
      if (_traceIdRef > 0) {
         buffer.append(" traceIdRef=");
         buffer.append("\"");
         buffer.append(_traceIdRef);
         buffer.append("\"");
      } 

      buffer.append("/>");

      return buffer.toString();
   }
}
