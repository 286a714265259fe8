/*
 * Holds three string lists (items, item classes and tags), each starting as an empty ArrayList.
 */
package com.dordano.immersiveenchanting.recipe;

import java.util.ArrayList;
import java.util.List;

public class BaseItemRequirement {
    public List<String> items = new ArrayList<>();
    public List<String> itemClasses = new ArrayList<>();
    public List<String> tags = new ArrayList<>();

}
