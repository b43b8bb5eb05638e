/*
 * Empty generic base; card holders supply CardInfo and Integer as its type arguments.
 */
package com.solralix.viewholder;

public class BaseViewHolder<Param, Integer> {
}
