/*
 * Fills MAIN_DB with two small practice tables, department (4 rows) and employee (7 rows), each in
 * a single pass. Constructing the class does all the work. The rows are strings bound to the
 * inserts, and SQLite's integer column affinity stores the numeric ones as integers.
 */
package com.aldevel.sqlmini;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * The practice tables, created in MainActivity.MAIN_DB with their rows.
 */
public class prebuilt_tables {
  /**
   * Each inner array is one row in column order: dept_id, dept_name, location.
   */
  static final String[][] DEPARTMENT = {
      {"10", "Accounting", "New York"},
      {"20", "Research", "Dallas"},
      {"30", "Sales", "Chicago"},
      {"40", "Operations", "Boston"}};
  /**
   * Columns are emp_id, emp_name, job, salary, dept_id, and every dept_id here (10, 20 or 30)
   * matches a department row.
   */
  static final String[][] EMPLOYEE = {
      {"7369", "Smith", "Clerk", "800", "20"},
      {"7499", "Allen", "Salesman", "1600", "30"},
      {"7566", "Jones", "Manager", "2975", "20"},
      {"7698", "Blake", "Manager", "2850", "30"},
      {"7782", "Clark", "Manager", "2450", "10"},
      {"7839", "King", "President", "5000", "10"},
      {"7902", "Ford", "Analyst", "3000", "20"}};

  public prebuilt_tables(Context context) {
    // Department is filled first, so the employee rows' dept_id values point at rows that already
    // exist.
    create("create table department(dept_id integer primary key, dept_name text, location text);",
        "insert into department values(?,?,?)", DEPARTMENT);
    create("create table employee(emp_id integer primary key, emp_name text, job text, salary integer,"
        + " dept_id integer references department(dept_id));", "insert into employee values(?,?,?,?,?)", EMPLOYEE);
  }

  /**
   * Creating the table acts as a once-only guard: if it exists, execSQL throws and no rows are added.
   */
  private void create(String createTable, String insert, String[][] rows) {
    try {
      MainActivity.MAIN_DB.execSQL(createTable);
      // Each row's array length must equal the number of ? marks in the insert, 3 for department
      // and 5 for employee.
      for (String[] row : rows) {
        MainActivity.MAIN_DB.execSQL(insert, row);
      }
    } catch (SQLiteException e) {
      // Each table's guard is separate, so an existing department does not stop employee from
      // being created.
      Log.d("SQL", e.toString());
    }
  }
}
