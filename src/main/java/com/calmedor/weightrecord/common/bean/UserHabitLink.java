/*
 * Links a day number to a previous and a next UserHabitBean. Either neighbor stays null until set,
 * dateNum reads 0, and the package-private fields are reachable without the accessors.
 */
package com.calmedor.weightrecord.common.bean;

public class UserHabitLink {

    int dateNum;
    UserHabitBean previous;
    UserHabitBean next;

    public int getDateNum() {
        return dateNum;
    }

    public UserHabitBean getNext() {
        return next;
    }

    public UserHabitBean getPrevious() {
        return previous;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public void setNext(UserHabitBean next) {
        this.next = next;
    }

    public void setPrevious(UserHabitBean previous) {
        this.previous = previous;
    }
}
