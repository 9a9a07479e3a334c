/*
 * Holds seven string fields and carries them across an Android Parcel. writeToParcel writes them
 * in field order a through g, and CREATOR rebuilds an instance by reading seven strings back in
 * that same order through the static setters. A Parcel stores values by position, not by name, so
 * the read order in CREATOR must match the write order or the values land in the wrong fields.
 */
package com.iflytek.thirdparty;

import android.os.Parcel;
import android.os.Parcelable;

public class ar implements Parcelable {
   public String a = null;
   public String b = null;
   public String c = null;
   public String d = null;
   public String e = null;
   public String f = null;
   public String g = null;

   /**
    * The getters are not paired by name with fields: a() returns a, c() returns b and e() returns
    * d.
    */
   public String a() {
      return this.a;
   }

   public String c() {
      return this.b;
   }

   public String e() {
      return this.d;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.a);
      dest.writeString(this.b);
      dest.writeString(this.c);
      dest.writeString(this.d);
      dest.writeString(this.e);
      dest.writeString(this.f);
      dest.writeString(this.g);
   }

   public int describeContents() {
      return 0;
   }

   public ar() {
   }

   /**
    * Sets every field except f, which keeps its null default.
    */
   public ar(String aValue, String bValue, String cValue, String dValue, String eValue, String gValue) {
      this.a = aValue;
      this.b = bValue;
      this.c = cValue;
      this.d = dValue;
      this.e = eValue;
      this.g = gValue;
   }

   /**
    * Each static setter assigns one field and returns the value just stored; CREATOR uses them to
    * fill a fresh instance.
    */
   public static String b(ar target, String value) {
      return target.a = value;
   }

   public static String d(ar target, String value) {
      return target.b = value;
   }

   public static String f(ar target, String value) {
      return target.c = value;
   }

   public static String g(ar target, String value) {
      return target.d = value;
   }

   public static String h(ar target, String value) {
      return target.e = value;
   }

   public static String i(ar target, String value) {
      return target.f = value;
   }

   public static String j(ar target, String value) {
      return target.g = value;
   }

   public static final Creator<ar> CREATOR = new Creator<ar>() {
      public ar a(Parcel source) {
         ar result = new ar();
         ar.b(result, source.readString());
         ar.d(result, source.readString());
         ar.f(result, source.readString());
         ar.g(result, source.readString());
         ar.h(result, source.readString());
         ar.i(result, source.readString());
         ar.j(result, source.readString());
         return result;
      }

      // Returns an array of the requested size with every slot null.
      public ar[] b(int size) {
         return new ar[size];
      }

      @Override
      public ar[] newArray(int size) {
         return this.b(size);
      }

      @Override
      public ar createFromParcel(Parcel source) {
         return this.a(source);
      }
   };
}
