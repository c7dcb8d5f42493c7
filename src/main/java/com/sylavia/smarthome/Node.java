/*
 * Builds a tree of named nodes where each node holds text lines of the form "key = value" and a
 * list of child nodes, and converts the tree to and from a brace-delimited text format. Typed
 * getters read a value line and parse it, so a missing or unparsable key gives "" or 0. UnMarshal
 * splits text into trimmed lines, and UnMarshal2 consumes that shared list from the front,
 * recursing into a child on each "{" line. Marshal writes the same layout back with CRLF line
 * ends.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

public class Node {
	Node Parent;
	List <String>  _Values = new ArrayList<String>();
	List <Node> _Childs = new ArrayList<Node>();
	public String Name;
	public Node(String Nam){Name=Nam.trim();}
	public int Children(){return _Childs.size();}
	public Node Child(int idx){
		if (Children()<=idx)return null;
		return _Childs.get(idx);}
	/**
	 * Trims the argument to match names, which the constructor also trims; Child2 compares the
	 * argument exactly as given.
	 */
	public Node Child(String nam)
	{
		for (int i=0;i<Children();i++)
			if (_Childs.get(i).Name.equals(nam.trim()))
				return _Childs.get(i);
		return null;
	}
	public Node Child2(String nam)
	{
		for (int i=0;i<Children();i++)
			if (_Childs.get(i).Name.equals(nam))
				return _Childs.get(i);
		return null;
	}
	
	public Node AddChild(String Nam)
	{
		Node n=new Node(Nam);
		n.Parent=this;
		_Childs.add(n);
		
		return n;
	}
	public void AddChild(Node n)
	{
		n.Parent=this;
		_Childs.add(n);
	}
	
	
public void Clear()
{_Values.clear();_Childs.clear();}

public void Remove(int idx)
{_Childs.remove(idx);}





	
	
public String Value(String name)
{
	for (int i = 0; i < _Values.size(); i++)
	{
		String val=_Values.get(i);
		// Matching on the name plus " =" stops key "a" from matching the line "ab = 1".
		if (val.startsWith(name.trim()+" ="))
			return val.substring(val.indexOf("=")+1).trim();
	}
	return "";
}
public boolean Valueb(String name)
{
	// Only the exact text "1" is true, so "true" or "2" give false.
	return Value(name).equals("1");
	
}

public int Valuei(String name)
{
    String val=Value(name);
    int res=0;
    // A missing key gives "", which fails to parse and leaves 0.
    try
    {res= Integer.parseInt(val);}
    catch(Exception e)
    {}
    return res;
}
public float Valuef(String name)
{
	String val=Value(name);
	float res=0f;
	try
	{res= Float.parseFloat(val);}
	catch(Exception e)	{}
	return res;

}
public int[] ValueV(String name)
{
	String val=Value(name);
	String[] vals=val.split(" ");
	int[] res=new int[vals.length];
	for (int i=0;i<vals.length;i++)
	res[i]=Int.ParseInt(vals[i]);
	return res;
	
}
void ValueV(String name,int[] val)
{
	String resnm="";
	for (int i=0;i<val.length;i++)
	{
		if(!resnm.equals(""))resnm+=" ";
		resnm+=val[i];
		
	}
	Value(name,resnm);
}
public void Value(String name,String value)
{
	boolean fl=false;
	// Stored as "name = value", the form that Value(String) and Marshal expect.
	String val=name.trim()+" = "+value.trim();
	for (int i = 0; i < _Values.size(); i++)
	{
		String str=_Values.get(i);
		if (str.startsWith(name.trim()+" ="))
		{_Values.set(i, val);fl=true;break;}

	}
	if (!fl)
		_Values.add(val);
}
public void Value(String name,int value)
{
Value(name,""+value);

}
public void Value(String name,float value)
{
	Value(name,""+value);
	}
	
	void UnMarshal2(List <String>  val)
	{
		
		Name=val.get(0);
		// Strips "=", "{" and every space from the header line, so "Room Name = {" becomes
		// "RoomName".
		Name=Name.replace("=", "");
		Name=Name.replace("{", "");
		Name=Name.replace(" ", "");
		val.remove(0);
		if (val.size()==0)return;
		
	while (true)
		{
			// Any line containing "}" ends this node, even if it also holds "=". Lines with
			// neither brace nor "=" are dropped.
			if (val.get(0).contains("}"))
				{val.remove(0); break;}
		if (val.get(0).contains("{"))
			{
				Node n=new Node("");	
			n.UnMarshal2(val);
			n.Parent=this;
			_Childs.add(n);
			}
		else
		{
			if (val.get(0).contains("="))
			_Values.add(val.get(0));
			val.remove(0);}
		if (val.size()==0)break;
		}
	
	}	
	public static Node UnMarshal(String Str)

	{
		// Returns null only for the empty string. Stripping "\r" lets CRLF text from Marshal split
		// cleanly on "\n".
		if (Str.equals(""))return null;	
		Node n=new Node("");	
		Str=Str.replace("\r", "");
		
		String[] sep= Str.split("\n");
		List <String>  val=new ArrayList<String>();
		for (int i=0;i<sep.length;i++)
				val.add(sep[i].trim());
		
		
		n.UnMarshal2(val);

		
		return n;
		
		
		
	}	
	String Marshal()
	{
		
		String Res=Name+"={\r\n";
		for (int i=0;i< _Values.size();i++)
		{
			Res+=_Values.get(i)+"\r\n";
			
		}
		for (int i=0;i< _Childs.size();i++)
		{
		// The extra CRLF after each child leaves a blank line, which UnMarshal2 skips because it
		// has no "=".
		Res+=	_Childs.get(i).Marshal()+"\r\n";
		
		}
		Res+="}\r\n";
		return Res;
	}
}
