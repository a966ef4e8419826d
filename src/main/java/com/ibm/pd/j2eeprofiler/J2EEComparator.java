package com.ibm.pd.j2eeprofiler;

import java.util.Comparator;

/**
 * The J2EEComparator class is a simple comparator used
 * for comparing stack IDs to be used with the 
 * Hyades BaseApplicationImpl.
 */
public class J2EEComparator implements Comparator
{
   private int id;

   /**
    * J2EEComparator constructor
    *
    * @param   id    Stack ID
    */
   public J2EEComparator(int id)
   {
      this.id = id;
   }

   /**
    * Method to compare two stack IDs
    *
    * @param   o1    Object to compare
    * @param   o2    Object to compare
    */
   public int compare(Object o1, Object o2)
   {
      // Subtraction can overflow for ids of opposite sign far apart, e.g. Integer.MIN_VALUE - 1
      // wraps to a positive value.
      return ((J2EEComparator)o1).id - ((J2EEComparator)o2).id;
   }

   /**
    * Method to indicate if two stack IDs are the same
    *
    * @param   object     Object to compare
    */
   public boolean equals(Object object)
   {
      // Casts without a type check, so comparing to another type throws ClassCastException;
      // hashCode is not overridden.
      return id == ((J2EEComparator)object).id;
   }
}  // end class J2EEComparator
