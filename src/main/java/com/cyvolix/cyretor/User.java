/*
 * Plain holder for a name and drawable; the constructor leaves hometown null.
 */
package com.cyvolix.cyretor;

import android.graphics.drawable.Drawable;

public class User {
  public String name,hometown;
  public Drawable image;
  public User(String n,Drawable i){
	  this.name = n;
	  this.image = i;
  }
}
