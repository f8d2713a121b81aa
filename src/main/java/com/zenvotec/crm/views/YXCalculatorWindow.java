/*
 * Shows a popup keypad that builds an integer arithmetic expression and reports its value through
 * orderNumNotifier. Digit keys grow the operand being typed in lastNumber and mirror every key
 * into sb and the EditText. Operator keys move that operand onto numbers and, when an operator is
 * already pending, call refreshStack to fold the last two numbers with it, so expressions evaluate
 * strictly left to right with no precedence. The equal key resolves the pending operation and
 * keeps the result as the next operand, while the exit key resolves it, passes the value to the
 * listener and closes. The constructor builds, wires and shows the window, so setInitValue can run
 * right after it.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * Every key handler shares four pieces of state: sb and the EditText show the whole typed
 * expression, lastNumber holds the digits of the current operand, and numbers and commands hold
 * the operands and operators still to be combined.
 */
@SuppressWarnings("deprecation")
public class YXCalculatorWindow extends PopupWindow {
    private LayoutInflater inflater;
    private EditText edit;
    private Button one,two,three,four,five;
    private Button six,seven,eight,nine,zero;
    private Button add,minus,multiple,divide;
    private Button left,right,exit,equal;//equal等于号
    private ImageButton delete;//delete回退键
    /**
     * Text of the expression as displayed; each handler writes it back into edit after changing
     * it, and an empty sb is what refuses an operator as the first key.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Completed operands and intermediate results; refreshStack always works on the last two
     * entries, and the displayed answer is read from the first.
     */
    private LinkedList<Integer> numbers = new LinkedList<Integer>();
    /**
     * Pending operator codes ADD to DIVIDE; refreshStack pops the most recent one.
     */
    private LinkedList<Integer> commands = new LinkedList<Integer>();
    /**
     * Digits of the operand still being typed; the digit keys stop it at five characters, and it
     * becomes a number only when an operator, equal or exit key is pressed.
     */
    private StringBuffer lastNumber = new StringBuffer();
    private static final int ADD = 0;
    private static final int MINUS = 1;
    private static final int MULTIPLE = 2;
    private static final int DIVIDE = 3;
    private Context context;
    /**
     * May be null; each call to change checks for that first.
     */
    private orderNumNotifier listener;
    /**
     * Operator text searched for in the display by the exit and delete keys, so it matches only
     * keys whose label equals one of these strings.
     */
    private final String[] symbol = new String[]{"+", "-", "×", "÷"};//表达式里面的运算符
    
    /**
     * Inflates, wires and shows the popup at once; context must be an Activity because init casts
     * it to reach the decor view.
     */
    public YXCalculatorWindow(Context context, orderNumNotifier listener, int width, int height) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        setTouchable(true);
        setWidth(width);
        setHeight(height);
        init();
    }
    
    /**
     * Seeds the display and the current operand with an existing value, so pressing an operator
     * next pushes it onto numbers; null or empty input leaves everything untouched. It appends
     * rather than replaces, so it belongs right after construction.
     */
    public void setInitValue(String initvalue) {
        if (!TextUtils.isEmpty(initvalue)) {
            this.sb.append(initvalue);
            this.lastNumber.append(initvalue);
            edit.setText(initvalue);
            edit.setSelection(sb.length());//设置光标在最后
        }
    }
    
    private void init() {
       View poiview = inflater.inflate(R.layout.calculator, null);
       setContentView(poiview);
       // Back dismisses the popup; returning false leaves the event unconsumed for other handlers.
       poiview.setOnKeyListener(new View.OnKeyListener() {			
   		@Override
   		public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
   			if (keyCode == KeyEvent.KEYCODE_BACK) {
  				dismiss();
   			}
   			return false;
   		}
   	});
       one = (Button)poiview.findViewById(R.id.one);
       two = (Button)poiview.findViewById(R.id.two);
       three = (Button)poiview.findViewById(R.id.three);
       four = (Button)poiview.findViewById(R.id.four);
       five = (Button)poiview.findViewById(R.id.five);
       six = (Button)poiview.findViewById(R.id.six);
       seven = (Button)poiview.findViewById(R.id.seven);
       eight = (Button)poiview.findViewById(R.id.eight);
       nine = (Button)poiview.findViewById(R.id.nine);
       zero = (Button)poiview.findViewById(R.id.zero);
       add = (Button)poiview.findViewById(R.id.add);
       minus = (Button)poiview.findViewById(R.id.minus);
       multiple = (Button)poiview.findViewById(R.id.multiple);
       left = (Button)poiview.findViewById(R.id.left);
       right = (Button)poiview.findViewById(R.id.right);
       exit = (Button)poiview.findViewById(R.id.exit);
       divide = (Button)poiview.findViewById(R.id.divide);
       equal = (Button)poiview.findViewById(R.id.equal);//等于
       delete = (ImageButton)poiview.findViewById(R.id.delete);
       edit = (EditText)poiview.findViewById(R.id.edit);
       // Each digit key follows this pattern: refuse a sixth digit for the current operand, refuse
       // any key once the display holds ten characters, and otherwise append the label to the
       // display and the digit to lastNumber. For example, after 12345 the key shows a toast and
       // nothing changes.
       one.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   if (lastNumber.length() == 5) {
        		   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
        		   return;
        	   } 
               // Ten characters is the limit for the whole display, operators included, and it
               // applies even when the current operand is shorter.
               if (edit.getText().toString().length() == 10) {
            	   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
            	   return;
               }
        	   
               // The display takes the button label while lastNumber takes the literal digit, so
               // the two agree only while the label is that digit.
               sb.append(one.getText().toString());
               edit.setText(sb.toString());//计算器内容
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(1);
           }
       });
       
       two.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
        	   if (edit.getText().toString().length() == 10) {
        		   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
               sb.append(two.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(2);
           }
       });
       
       three.setOnClickListener(new ZenvotecOnClickListener() {
         public void onNewClick(View v) {
        	 if (lastNumber.length() == 5) {
        		 Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
        		 return;
        	 }
     		if (edit.getText().toString().length() == 10) {
    			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
    			return;
    		}
               sb.append(three.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(3);
           }
       });
       
       four.setOnClickListener(new ZenvotecOnClickListener() {
         public void onNewClick(View v) {
        	 if (lastNumber.length() == 5) {
        		 Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
        		 return;
        	 }
        	 
        	 if (edit.getText().toString().length() == 10) {
        		 Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		 return;
        	 }
     		
               sb.append(four.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(4);
           }
       });
       
       five.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
               
   		 if (edit.getText().toString().length() == 10) {
   			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
   			return;
   		}
               sb.append(five.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(5);
           }
       });
       
       six.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
               
   		if (edit.getText().toString().length() == 10) {
   			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
   			return;
   		}
               sb.append(six.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(6);
           }
       });
       seven.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
               
   		if (edit.getText().toString().length() == 10) {
   			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
   			return;
   		}
               sb.append(seven.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(7);
           }
       });
       
       eight.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
     	   
   		if (edit.getText().toString().length() == 10) {
   			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
   			return;
   		}
   		
               sb.append(eight.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(8);
           }
       });
       
       nine.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               if (lastNumber.length() == 5) {
            	   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
            	   return;
               }
        	   
   		if (edit.getText().toString().length() == 10) {
   			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
   			return;
   		}
   		
               sb.append(nine.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(9);
           }
       });
       
       // Zero is accepted even as a leading digit, so lastNumber can hold text such as 007.
       zero.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
              if (lastNumber.length() == 5) {
                  Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
                  return;
              }  
      		if (edit.getText().toString().length() == 10) {
      			Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
      			return;
      		}
              sb.append(zero.getText().toString());
               edit.setText(sb.toString());//输入了哪个数字在edittext上显示
               edit.setSelection(sb.length());//设置光标在最后
               lastNumber.append(0);
           }
       });
       
       // The operator keys share this body. Each refuses a leading operator and a full display,
       // shows the symbol, pushes the finished operand, folds the previous pending operator if
       // there is one, and then queues the new code.
       add.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   // sb is checked rather than lastNumber, so an operator may follow another operator
        	   // once something has been typed.
        	   if (sb.length() == 0) {
        		   Toast.makeText(context, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
        	   
        	   if (edit.getText().toString().length() == 10) {
        		   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
               sb.append(add.getText().toString());
               edit.setText(sb.toString());
               edit.setSelection(sb.length());//设置光标在最后
               // lastNumber is empty when two operators are pressed in a row; then no operand is
               // pushed and only the new code is queued.
               if (lastNumber.length() > 0) {
                   int number = GpsUtils.strToInt(lastNumber.toString());
                   lastNumber.delete(0, lastNumber.length());
                   numbers.add(number);
                   //加个判断，如果判断到第一个符号，就不用进行计算了
                   if (!commands.isEmpty()) {
                	   // Folding here keeps both lists short. Typing 2+3 and then × turns numbers
                	   // [2,3] with ADD into [5] before MULTIPLE is queued, so 2+3×4 later gives
                	   // 20, not 14.
                	   if (!refreshStack()) {
                		   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
                		   // Returning here skips commands.add, so after a refused fold the
                		   // display still shows the new symbol while commands holds neither it
                		   // nor the operator refreshStack removed.
                		   return;
                	   }
                   }
               }
               
               commands.add(ADD);
           }
       });
       
       // Same steps as add, queuing MINUS; when folded, the right operand is subtracted from the
       // left.
       minus.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   if (sb.length() == 0) {
        		   Toast.makeText(context, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
        	   
        	   if (edit.getText().toString().length() == 10) {
        		   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
               sb.append(minus.getText().toString());
               edit.setText(sb.toString());
               edit.setSelection(sb.length());//设置光标在最后
               if (lastNumber.length() > 0) {
                   int number = GpsUtils.strToInt(lastNumber.toString());
                   lastNumber.delete(0, lastNumber.length());
                   numbers.add(number);
                   //加个判断，如果判断到第一个符号，就不用进行计算了
                   if (!commands.isEmpty()) {
                	   if (!refreshStack()) {
                		   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
                		   return;
                	   }
                   }
               }
               
               commands.add(MINUS);
           }
       });
       
       // Same steps as add, queuing MULTIPLE.
       multiple.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   if (sb.length() == 0) {
        		   Toast.makeText(context, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
        	   
        	   if (edit.getText().toString().length() == 10) {
        		   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		   return;
        	   }
               sb.append(multiple.getText().toString());
               edit.setText(sb.toString());
               edit.setSelection(sb.length());//设置光标在最后
               if (lastNumber.length() > 0) {
                   int number = GpsUtils.strToInt(lastNumber.toString());
                   lastNumber.delete(0, lastNumber.length());
                   numbers.add(number);
                   //加个判断，如果判断到第一个符号，就不用进行计算了
                   if (!commands.isEmpty()) {
                	   if (!refreshStack()) {
                		   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
                		   return;
                	   }
                   }
               }
               commands.add(MULTIPLE);
           }
       });
       
       // Same steps as add, queuing DIVIDE; the quotient is computed with int division when
       // folded.
       divide.setOnClickListener(new ZenvotecOnClickListener() {
          public void onNewClick(View v) {
        	  if (sb.length() == 0) {
        		  Toast.makeText(context, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
        		  return;
        	  }
        	  if (edit.getText().toString().length() == 10) {
        		  Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
        		  return;
        	  }
               sb.append(divide.getText().toString());
               edit.setText(sb.toString());
               edit.setSelection(sb.length());//设置光标在最后
               if (lastNumber.length() > 0) {
                   int number = GpsUtils.strToInt(lastNumber.toString());
                   lastNumber.delete(0, lastNumber.length());
                   numbers.add(number);
                   //加个判断，如果判断到第一个符号，就不用进行计算了
                   if (!commands.isEmpty()) {
                	   if (!refreshStack()) {
                		   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
                		   return;
                	   }
                   }
               }
               commands.add(DIVIDE);
           }
       });
       
       // The left and right keys only show a toast and leave all state unchanged.
       left.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   Toast.makeText(context, "对不起，此按键功能还未实现", Toast.LENGTH_SHORT).show();
           }
       });
       
       right.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
        	   Toast.makeText(context, "对不起，此按键功能还未实现", Toast.LENGTH_SHORT).show();
           }
       });
       
       // Finishes and closes. It reports an empty string for an empty display, and nothing when no
       // operand or operator was ever recorded. It reports the display text as is when it holds no
       // operator, and otherwise the value after one final fold.
       exit.setOnClickListener(new ZenvotecOnClickListener() {
           public void onNewClick(View v) {
               // lastNumber is pushed but not cleared, because every path except a refused fold
               // dismisses the popup afterwards.
               if (lastNumber.length() > 0) {
               int number = GpsUtils.strToInt(lastNumber.toString());
               numbers.add(number);
               }
               sb.delete(0, sb.length());
               if (edit.getText().length() == 0) {
            	   if(listener!=null){
                	   listener.change("");
            	   }
            	   dismiss();
            	   return;
               } else {
               //这就是算出最后结果的地方
            	   if (numbers.size() == 0 && commands.size() == 0) {
            		   dismiss();
            		   return;//如果没有数字在堆栈或操作符在堆栈，就直接return了
            	   }
            	   boolean isNotContains = true;//默认认为不含运算符
            	   //这里是判断edittext里面是否有运算表达式
            	   for (int i = 0; i < symbol.length; i++) {
            		   // A leading minus is the sign of a negative result, not an operator.
            		   if (edit.getText().toString().substring(1).contains(symbol[i])) {
            			   // For example, 12-5 still holds -5 after its first character and counts
            			   // as an expression, while -7 leaves only 7 and is passed through as a
            			   // plain number.
            			   isNotContains = false;
            		   }
            	   }
            	   if (isNotContains) {//如果edittext里面不包含运算符，就将edittext里面当数字处理
            		   if(listener!=null){
            			   listener.change(edit.getText().toString());
            		   }
            		   dismiss();
            		   return;
            	   }
               // One fold is enough because earlier operator presses already combined everything
               // before the last operator; typing 12-5 and then exit leaves numbers [12,5] with
               // MINUS and reports 7.
               if (!refreshStack()) {
            	   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
            	   return;
               }
               
               // After the fold, the first entry of numbers holds the result that is shown,
               // reported and copied back into sb.
               edit.setText(numbers.getFirst() + "");//算出输入结果
               edit.setSelection(edit.getText().toString().length());//将指针放到最后一位
               if(listener!=null){
            	   listener.change(numbers.getFirst() + "");
               }
               sb.append(edit.getText().toString());//sb算出来的结果
               dismiss();
               }
           }
       });
       
       // Works as backspace. Removing an operator also drops its code and, when a digit comes
       // before it, moves the last entry of numbers back into lastNumber so that operand can be
       // edited again. Removing any other character trims the display and the last digit of
       // lastNumber.
       delete.setOnClickListener(new ZenvotecOnClickListener() {
         public void onNewClick(View v) {
       	  if (sb.length() >= 1) {
       		  for(int i = 0; i < symbol.length; i++) {
       			  if (String.valueOf(sb.charAt(sb.length() - 1)).equals(symbol[i])) {
       				  // A symbol with no code queued falls through to the plain character removal
       				  // below.
       				  if (commands != null && (commands.size() > 0)) {
       					  commands.removeLast();//去掉其中的一个运算符
       					  sb.deleteCharAt(sb.length() - 1);
       					  edit.setText(sb.toString());//设置text内容
       					  edit.setSelection(sb.length());
       					  lastNumber.delete(0, lastNumber.length());//清零
       					  // Example: display 12+ with numbers [12] and ADD becomes 12, with
       					  // numbers empty, ADD gone and lastNumber set to 12.
       					  if (sb.length() > 0 && Character.isDigit(sb.charAt(sb.length() - 1))) {
       						  lastNumber.append(numbers.removeLast());
       					  }
       					  return;
       				  }
       			  }
       		  }
       		  sb.deleteCharAt(sb.length() - 1);//删除最后一位字符
       		  edit.setText(sb.toString());//设置text内容
       		  edit.setSelection(sb.length());
       		  if (lastNumber.length() >= 1) {//删除lastNumber中的最后一个字符
       			  lastNumber.deleteCharAt(lastNumber.length() - 1);	  
       		  }
       	  }
         } 
       });
       
       // Shows an intermediate result without closing: the typed operand is pushed, the pending
       // operator is folded, and the result becomes the new current operand.
       equal.setOnClickListener(new ZenvotecOnClickListener() {
         public void onNewClick(View v) {
           // Nothing is computed until an operator is pending and its second operand is typed.
           if (commands.isEmpty() || lastNumber.length() == 0) {
        	   return;
           }
           if (lastNumber.length() > 0) {
           int number = GpsUtils.strToInt(lastNumber.toString());
           numbers.add(number);
           }
           sb.delete(0, sb.length());
           //这就是算出最后结果的地方
           if (edit.getText().length() == 0 || (numbers.size() == 0 && commands.size() == 0)) {
          	 return;
           }
           if (!refreshStack()) {
       	   Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
       	   return;
           }
           edit.setText(numbers.getFirst() + "");//算出最后的结果
           edit.setSelection(edit.getText().toString().length());//设置光标在最后位置
           // Making the result the current operand lets the next operator key push it onto
           // numbers, so 12-5= followed by ×2= gives 14.
           lastNumber.delete(0, lastNumber.length());//因为已经有结果了，将它作为最后的lastnumber的数了
           lastNumber.append(edit.getText().toString());
           sb.append(edit.getText().toString());//sb就是结果所在的字符串了
           // Cleared because the result now lives in lastNumber; keeping it would push the same
           // value a second time on the next operator key.
           numbers.clear();//结果即使有值也该清空
         }
       });
       // Showing happens here, at the end of construction, so the popup is already on screen
       // before setInitValue or any other call from its creator.
       showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, Global.G.getWinHeight() / 2);
       showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 重新规划stack里面的数据
     * 拿出一个command，两个numbers进行一次计算
     * @return true成功  false，没有可计算的数据或计算超过10位数，不进行计算了
     */
    
    private boolean refreshStack() {
        // Returns false without touching numbers when no operator is pending; every other path
        // removes the most recent operator first, even when it then fails.
        if (commands.size() == 0) {//不管他是不是有数字堆栈
            return false;
        } else {
            int command = commands.removeLast();
            // With one operand left, the operator is consumed but nothing is computed, as after
            // typing 5+ and pressing exit.
            if (numbers.size() == 1) {//数字堆栈内只有一个数字，就直接退出，不用做计算
            	return false;
            } else {
                if (command == ADD) {
                    // number1 is the right operand because it was pushed last.
                    int number1 = numbers.removeLast();
                    int number2 = numbers.removeLast();
                    int result = number1 + number2;
                    // Integer.MAX_VALUE, 2147483647, has ten characters, so this test fails only
                    // for results of -1000000000 or below, whose minus sign makes eleven.
                    if (String.valueOf(result).length() > 10) {
                    	return false;
                    }
                    numbers.add(result);
                } else if (command == MINUS) {
                    int number3 = numbers.removeLast();
                    int number4 = numbers.removeLast();
                    // Left minus right: numbers [10,3] gives 10 - 3 = 7.
                    int result = number4 - number3;
                    if (String.valueOf(result).length() > 10) {
                    	return false;
                    }
                    numbers.add(result);
                } else if (command == MULTIPLE) {
                    int number5 = numbers.removeLast();
                    int number6 = numbers.removeLast();
                    // The product is formed in long so an out-of-range value is caught before the
                    // cast; 99999 × 99999 = 9999800001 exceeds 2147483647 and is refused.
                    long product = (long) number6 * number5;
                    if (product > Integer.MAX_VALUE || product < Integer.MIN_VALUE) {
                    	return false;
                    }
                    int result = (int) product;
                    if (String.valueOf(result).length() > 10) {
                    	return false;
                    }
                    numbers.add(result);
                } else if (command == DIVIDE) {
                    int number7 = numbers.removeLast();
                    int number8 = numbers.removeLast();
                    // A zero divisor is refused instead of letting int division throw
                    // ArithmeticException.
                    if (number7 == 0) {
                    	return false;
                    }
                    // Java int division truncates toward zero: 7 ÷ 2 gives 3 and -7 ÷ 2 gives -3.
                    int result = number8 / number7;
                    if (String.valueOf(result).length() > 10) {
                    	return false;
                    }
                    numbers.add(result);
                }
                // The result replaces both operands, so numbers shrinks by one with each
                // successful fold.
                return true;
            }
        }
    }
    
    /**
     * Receives the final value as text: the computed or typed number, or an empty string when the
     * display was empty at exit.
     */
    public interface orderNumNotifier{
    	public void change(String ordernum);
    }
}
