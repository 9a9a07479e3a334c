/*
 * Turns a kinship path, which is a comma-separated chain of step codes such as "f,ob", into the
 * path that leads back from that relative, and prints the Chinese term for it. initTermNames fills
 * the three shared maps: termNames (path to term), parityRules (path to the gender code "1", "0"
 * or "-1" of the person reached) and pathRules (step code to candidate reverse steps). showAnswer
 * calls expandPaths, which walks the path from its last step to its first and lets resolveStep
 * pick each reverse step by gender. It then looks the result up in termNames and writes it to
 * standard output.
 */
package app.kinship;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Collectors;

public class KinshipResolver {
    /**
     * Keyed by paths in the same comma-separated form that expandPaths returns. Several paths
     * share one term; for example, three different paths give 表哥.
     */
    public HashMap<String,String > termNames = new HashMap<>();
    /**
     * expandPaths and resolveStep look up single-code keys here, such as "f" giving "1", to match
     * a candidate step to a gender.
     */
    public HashMap<String,String > parityRules = new HashMap<>();
    /**
     * Every step code of a path given to expandPaths must be a key here, because a missing code
     * hands resolveStep a null term and term.split then fails.
     */
    public HashMap<String,String > pathRules = new HashMap<>();
    /**
     * Leaves all three maps empty, so initTermNames must run before expandPaths, showAnswer or
     * showAllAnswers.
     */
    public KinshipResolver() {

    }

    /**
     * Runs only through the call at the end of initTermNames. It fills parityRules and then
     * pathRules, and a repeated call just puts the same values again.
     */
    private void initParityRules() {
        //"1"为男性，"0"为女性，"-1"为不限
        //垂直
        parityRules.put("jr","-1");
        parityRules.put("f,f","1");
        parityRules.put("f,m","0");

        parityRules.put("m,f","1");
        parityRules.put("m,m","0");

        parityRules.put("f","1");
        parityRules.put("m","0");

        parityRules.put("h,f","1");
        parityRules.put("h,m","0");

        parityRules.put("w,f","1");
        parityRules.put("w,m","0");

        parityRules.put("f,ob","1");
        parityRules.put("f,ob,w","0");
        //伯母

        parityRules.put("f,lb","1");
        parityRules.put("f,lb,w","0");
        //叔母

        parityRules.put("f,os","0");
        //姑母
        parityRules.put("f,ls","0");
        parityRules.put("f,xs,h","1");

        parityRules.put("m,ob","1");
        parityRules.put("m,ob,w","0");
        //大舅
        //大舅母
        parityRules.put("m,lb","1");
        parityRules.put("m,lb,w","0");
        //小舅
        //小舅母

        parityRules.put("m,os","0");
        parityRules.put("m,os,h","1");
        //大孃丈夫
        parityRules.put("m,ls","0");
        parityRules.put("m,ls,h","1");
        //小孃丈夫
        //普通旁系血亲
        parityRules.put("ob","1");
        parityRules.put("os","0");
        parityRules.put("lb","1");
        parityRules.put("ls","0");

        parityRules.put("ob,w","0");
        parityRules.put("lb,w","0");           //弟妹

        parityRules.put("os,h","1");
        parityRules.put("ls,h","1");                  //姐姐的丈夫 妹妹的丈夫
        //表亲

        parityRules.put("f,xb,s&o","1");
        parityRules.put("f,xb,d&o","0");

        parityRules.put("f,xb,d&l","0");
        parityRules.put("f,xb,s&l","1");


        parityRules.put("f,xs,s&o","1");
        parityRules.put("m,xb,s&o","1");
        parityRules.put("m,xs,s&o","1");

        parityRules.put("m,xb,d&o","0");
        parityRules.put("m,xs,d&o","0");
        parityRules.put("f,xs,d&o","0");

        parityRules.put("f,xs,s&l","1");
        parityRules.put("m,xb,s&l","1");
        parityRules.put("m,xs,s&l","1");
        parityRules.put("m,xb,d&l","0");
        parityRules.put("m,xs,d&l","0");
        parityRules.put("f,xs,d&l","0");

        parityRules.put("h","1");
        parityRules.put("h,ob","1");
        //大伯哥
        parityRules.put("h,lb","1");
        //小叔哥
        parityRules.put("h,os","0");
        parityRules.put("h,ls","0");
        parityRules.put("h,ob,w","0");
        parityRules.put("h,lb,w","0");
        parityRules.put("h,os,h","1");
        parityRules.put("h,ls,h","1");

        parityRules.put("w","0");
        parityRules.put("w,ob","1");
        parityRules.put("w,lb","1");
        parityRules.put("w,os","0");
        parityRules.put("w,ls","0");
        parityRules.put("w,ob,w","0");
        parityRules.put("w,lb,w","0");
        parityRules.put("w,os,h","1");
        parityRules.put("w,ls,h","1");


        parityRules.put("s,w,f","1");
        parityRules.put("s,w,m","0");
        parityRules.put("d,h,f","1");
        parityRules.put("d,h,m","0");

        parityRules.put("s","1");
        parityRules.put("d","0");
        parityRules.put("s,w","0");
        parityRules.put("d,h","1");
        parityRules.put("xb,s","1");
        parityRules.put("cb,d","0");

        parityRules.put("xs,s","1");
        parityRules.put("xs,d","0");
        parityRules.put("w,xb,s","1");
        parityRules.put("w,xb,d","0");

        parityRules.put("w,xs,s","1");
        parityRules.put("w,xs,d","0");
        parityRules.put("h,xb,s","1");
        parityRules.put("h,xs,s","1");

        parityRules.put("s,s","1");
        parityRules.put("s,d","0");
        parityRules.put("d,s","1");
        parityRules.put("d,d","0");

        parityRules.put("s,d,h","1");

        parityRules.put("s,s,w","0");
        parityRules.put("d,d,h","1");
        parityRules.put("d,s,w","0");
        parityRules.put("xb","1");
        parityRules.put("xs","0");

        //反向关系的候选项
        pathRules.put("f","d,s");
        // Each value is a comma-separated candidate list, and resolveStep keeps the first
        // candidate whose own parityRules value matches the wanted gender. So "f" with parity "1"
        // gives "s", and with "0" gives "d".
        pathRules.put("m","d,s");
        pathRules.put("h","w");
        pathRules.put("w","h");
        pathRules.put("s","m,f");
        pathRules.put("d","m,f");
        pathRules.put("lb","os,ob");
        pathRules.put("ob","ls,lb");
        pathRules.put("xb","xs,xb");
        pathRules.put("ls","os,ob");
        pathRules.put("os","ls,lb");
        pathRules.put("xs","xs,xb");
        pathRules.put("s&o","d&l,s&l");
        pathRules.put("d&o","d&l,s&l");
        pathRules.put("d&l","s&o,d&o");
        pathRules.put("s&l","s&o,d&o");

    }
    /**
     * Public entry point that fills termNames and, through the final initParityRules call, the
     * other two maps. Call it once before resolving anything.
     */
    public void initTermNames(){
        //祖父和祖母
        termNames.put("f,f","爷爷");
        termNames.put("f,m","奶奶");
        //外祖父和外祖母
        termNames.put("m,f","外公");
        termNames.put("m,m","外婆");
        //父亲母亲
        termNames.put("f","爸爸");
        termNames.put("m","妈妈");

        //公公和婆婆
        termNames.put("h,f","公公");
        termNames.put("h,m","婆婆");
        //岳父和岳母
        termNames.put("w,f","岳父");
        termNames.put("w,m","岳母");
        termNames.put("f,ob","伯父");
        //伯母
        termNames.put("f,ob,w","伯母");

        termNames.put("f,lb","叔叔");
        //婶母

        termNames.put("f,lb,w","婶婶");
        //姑母
        termNames.put("f,os","姑母");
        termNames.put("f,ls","姑姐");
        termNames.put("f,xs,h","姑丈");
        //大舅
        termNames.put("m,ob","大舅");
        //大舅母
        termNames.put("m,ob,w","大舅妈");
        //小舅

        termNames.put("m,lb","小舅");
        //小舅母
        termNames.put("m,lb,w","小舅妈");


        termNames.put("m,os","大姨");
        //大孃丈夫
        termNames.put("m,os,h","大姨父");
        //小孃
        termNames.put("m,ls","小姨");
        //小孃丈夫
        termNames.put("m,ls,h","小姨父");

        //普通旁系血亲
        //哥哥
        termNames.put("ob","哥哥");
        //姐姐
        termNames.put("os","姐姐");

        //弟弟
        termNames.put("lb","弟弟");
        //妹妹
        termNames.put("ls","妹妹");

        termNames.put("ob,w","嫂子");
        //弟妹
        termNames.put("lb,w","弟妹");

        //姐姐的丈夫
        termNames.put("os,h","姐夫");
        //妹妹的丈夫
        termNames.put("ls,h","妹夫");
        //表亲
        //堂哥
        termNames.put("f,xb,s&o","堂哥");
        //堂姐
        termNames.put("f,xb,d&o","堂姐");
        //堂妹
        termNames.put("f,xb,d&l","堂妹");
        //堂弟
        termNames.put("f,xb,s&l","堂弟");

        //表兄弟姐妹
        //表哥
        termNames.put("f,xs,s&o","表哥");
        termNames.put("m,xb,s&o","表哥");
        termNames.put("m,xs,s&o","表哥");
        //表姐
        termNames.put("m,xb,d&o","表姐");
        termNames.put("m,xs,d&o","表姐");
        termNames.put("f,xs,d&o","表姐");
        //表弟
        termNames.put("f,xs,s&l","表弟");
        termNames.put("m,xb,s&l","表弟");
        termNames.put("m,xs,s&l","表弟");
        //表妹
        termNames.put("m,xb,d&l","表妹");
        termNames.put("m,xs,d&l","表妹");
        termNames.put("f,xs,d&l","表妹");


        //老公
        termNames.put("h","老公");
        //大伯哥

        termNames.put("h,ob","大伯子");
        //小叔哥

        termNames.put("h,lb","小叔子");

        termNames.put("h,os","大姑子");

        termNames.put("h,ls","小姑子");

        termNames.put("h,ob,w","大婶子");
        termNames.put("h,lb,w","小婶子");


        termNames.put("h,os,h","大姑夫");
        termNames.put("h,ls,h","小姑夫");

        //老婆


        termNames.put("w","老婆");


        termNames.put("w,ob","大舅子");
        termNames.put("w,lb","小舅子");
        termNames.put("w,os","大姨子");
        termNames.put("w,ls","小姨子");

        termNames.put("w,ob,w","舅嫂");
        termNames.put("w,lb,w","舅弟媳");

        termNames.put("w,os,h","大姨夫");
        termNames.put("w,ls,h","小姨夫");


        termNames.put("s,w,f","亲家公");
        termNames.put("s,w,m","亲家母");
        termNames.put("d,h,f","亲家公");
        termNames.put("d,h,m","亲家母");
        //儿子和女儿

        termNames.put("s","儿子");
        termNames.put("d","女儿");
        termNames.put("s,w","儿媳");
        termNames.put("d,h","女婿");

        //侄子 侄女

        termNames.put("xb,s","侄子");
        termNames.put("xb,d","侄女");


        //外甥
        termNames.put("xs,s","外甥");
        //外甥女
        termNames.put("xs,d","外甥女");
        termNames.put("w,xb,s","内侄");
        termNames.put("w,xb,d","内侄女");


        termNames.put("w,xs,s","内甥");
        termNames.put("w,xs,d","姨甥女");

        termNames.put("h,xb,s","婆家侄");
        termNames.put("h,xb,d","婆家侄");

        termNames.put("h,xs,s","婆家甥");
        termNames.put("h,xs,d","婆家甥");

        //孙子 女

        termNames.put("s,s","孙子");
        termNames.put("s,d","孙女");
        termNames.put("d,s","外孙");
        termNames.put("d,d","外孙女");

        termNames.put("s,d,h","孙女婿");

        termNames.put("s,s,w","孙媳妇");
        termNames.put("d,d,h","外孙女婿");
        termNames.put("d,s,w","外孙媳");
        initParityRules();
    }
    /**
     * Returns every candidate path for the given speaker parity ("1", "0", or "-1" for either). A
     * path that holds one of the four &-codes takes the first matching early branch, which swaps
     * &o and &l and switches s& and d& by parity, without using pathRules. Every other path is
     * resolved step by step through pathRules.
     */
    public ArrayList<String> expandPaths(String path,String parity){
        ArrayList<String> nodes = new ArrayList<>();
        StringBuffer element = new StringBuffer();
        String[] directions;
        // Example: "f,xb,s&o" with "0" becomes "f,xb,d&l". With "-1" it yields ["f,xb,d&l",
        // "f,xb,s&l"], with the d& form added first.
        if(path.contains("s&o")){
           String node = path.replace("&o","&l");
           if(parity.equals("0"))
               node = node.replace("s&","d&");
           else if(parity.equals("-1")){
               nodes.add(new String(node).replace("s&","d&"));
           }
           nodes.add(node);
           return nodes;
        }

        if(path.contains("d&o")){
            String node = path.replace("&o","&l");
            if(parity.equals("1"))
                node = node.replace("d&","s&");
            else if(parity.equals("-1")){
                nodes.add(new String(node).replace("d&","s&"));
            }
            nodes.add(node);
            return nodes;
        }

        // The &l branches turn "&l" back into "&o", so each o form and l form is the other's
        // answer.
        if(path.contains("d&l")){
            String node = path.replace("&l","&o");
            if(parity.equals("1"))
                node = node.replace("d&","s&");
            else if(parity.equals("-1")){
                nodes.add(new String(node).replace("d&","s&"));
            }
            nodes.add(node);
            return nodes;
        }

        if(path.contains("s&l")){
            String node = path.replace("&l","&o");
            if(parity.equals("0"))
                node = node.replace("s&","d&");
            else if(parity.equals("-1")){
                nodes.add(new String(node).replace("s&","d&"));
            }
            nodes.add(node);
            return nodes;
        }
        directions = path.split(",");
        // Steps are read from last to first. For "f,ob" with parity "1", i=1 picks from "ls,lb"
        // using the parity of "f" ("1") and writes "lb,". Then i=0 picks from "d,s" using the
        // given parity and writes "s", which gives "lb,s".
        for (int i = directions.length - 1; i >= 0; i--) {
            String direction = directions[i];
            String term = pathRules.get(direction);
            // Only the step at index 0 uses the caller's parity. Each other step uses parityRules
            // of the code just before it and gets a trailing comma, so the pieces join into one
            // path. A null from resolveStep is appended as the text "null".
            if(i == 0){
                element.append(resolveStep(term,parity));
                path = element.toString();
                nodes.add(path);

                //存在depth为1的普通旁系血亲的情况
                if(path.contains("xb")) {
                    // A result that holds "xb" or "xs" is kept and also listed in its ob/lb or
                    // os/ls forms, so "xb" with parity "1" yields ["xb", "ob", "lb"].
                    String clonePath = new String(path);
                    nodes.add(path.replace("xb", "ob"));
                    nodes.add(clonePath.replace("xb", "lb"));
                }
                else if(path.contains("xs")) {
                    String clonePath = new String(path);
                    nodes.add(path.replace("xs", "os"));
                    nodes.add(clonePath.replace("xs", "ls"));
                }
            }
            else {
                //如果表兄弟姐妹的表述需要用到性别，则以亲父母的性別为准
                element.append(resolveStep(term, parityRules.get(directions[i - 1]))+",");
            }
        }
        return nodes;
    }
    /**
     * A single candidate is returned whatever the parity. Otherwise the method returns the first
     * candidate whose parityRules entry equals parity, or null if none matches, as for "d,s" with
     * "-1".
     */
    public String resolveStep(String term,String parity) {
        String[] synonyms;
        if (term.split(",").length != 1) {
            synonyms = term.split(",");
            for (int j = 0; j < synonyms.length; j++) {
                if (parityRules.get(synonyms[j]).equals(parity))
                   return synonyms[j];
            }
        }
        else{
            synonyms = term.split(",");
            return synonyms[0];
        }
        return null;
    }
    /**
     * Parity "-1" is run as both "1" and "0", and the two lists are joined. For example, "f" with
     * "-1" gives ["s", "d"], so both "s-->儿子" and "d-->女儿" are printed.
     */
    public void showAnswer(String path,String parity){
        ArrayList<String> result = new ArrayList<>();
        if (parity.equals("-1")){
            ArrayList<String> results1 = expandPaths(path,"1");
            ArrayList<String>results2 = expandPaths(path,"0");
            result.addAll(results1);
            result.addAll(results2);
            // Streams need API 24, so duplicates are dropped only from there up. Below that, a
            // path found for both parities stays in the list twice.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                result = result.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
        }
        else
            result = expandPaths(path,parity);
        // A single result is looked up directly. "f,ob" with "1" gives "lb,s", which has no entry,
        // so the alias "xb,s" is tried and 侄子 is printed.
        if(result.size() == 1){
            String name = termNames.get(result.get(0));
            if(name == null){
                String alias = null;
                // Each check overwrites alias, so when a path holds several of these codes the
                // last match wins (os, then ls, ob, lb), and only that code is replaced. With none
                // of them, alias stays null and "null" is printed.
                if(result.get(0).contains("lb"))
                    alias = result.get(0).replace("lb","xb");
                if(result.get(0).contains("ob"))
                    alias = result.get(0).replace("ob","xb");
                if(result.get(0).contains("ls"))
                    alias = result.get(0).replace("ls","xs");
                if(result.get(0).contains("os"))
                    alias = result.get(0).replace("os","xs");
                System.out.println(termNames.get(alias));
            }
            else
                System.out.println(name);
        }

        else {
            // Several results are each printed with their term, or with "null" where termNames has
            // none. This branch prints nothing below API 24.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {result.forEach(t->{
                System.out.println(t+"-->"+termNames.get(t));
            });
            }
        }


    }
    /**
     * Runs showAnswer with parity "1" for each termNames key in HashMap order, which is
     * unspecified. It does this only on API 24 and up.
     */
    public void showAllAnswers(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termNames.forEach((t,s)->{
                   showAnswer(t,"1");
            });
        }
    }
}
