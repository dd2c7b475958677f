/*
 * Declares one permission name as a string constant inside the nested class permission.
 */
package com.belmenex;

public final class Manifest {
  public static final class permission {
    public static final String zzr="getui.permission.GetuiService.com.zzr";
  }
}
