#!/usr/bin/perl
# Stand-in written by us for the outside Perl word aligner (Word-Aligner/runme.pl) that the
# aligner's Controller.generateWordAlignments runs; the original can't be had. It is no
# statistical word aligner: it links words written the same on both sides (names, numbers,
# punctuation) and links every other source word to the target word at the same relative
# position in its sentence.
#
# Called as: perl -IWord-Aligner <dir>/Word-Aligner/runme.pl <file.tmx>
# The TMX is the one AlignedDocument.exportToTmx writes: per tu, the tuvs in the tu's srclang
# are the source, the others the target. For every tu one line goes to standard output (UTF-8):
#   source words ||| target words ||| links
# where the words are the tokens separated by single spaces and the links are "i-j" pairs of
# 0-based source and target token positions. Errors go to standard error.
use strict;
use warnings;

binmode(STDOUT, ':encoding(UTF-8)');

my $file = shift @ARGV;
die "usage: runme.pl <file.tmx>\n" unless defined $file;
open(my $in, '<:encoding(UTF-8)', $file) or die "cannot read $file: $!\n";
my $tmx = do { local $/; <$in> };
close($in);

my ($headerLang) = $tmx =~ /<header\b[^>]*\bsrclang="([^"]*)"/;
while ($tmx =~ /<tu\b([^>]*)>(.*?)<\/tu>/gs) {
	my ($attributes, $body) = ($1, $2);
	my ($srcLang) = $attributes =~ /\bsrclang="([^"]*)"/;
	$srcLang = $headerLang unless defined $srcLang;
	my (@source, @target);
	while ($body =~ /<tuv\b([^>]*)>.*?<seg>(.*?)<\/seg>/gs) {
		my ($tuvAttributes, $seg) = ($1, $2);
		my ($lang) = $tuvAttributes =~ /\bxml:lang="([^"]*)"/;
		my @tokens = tokenize(text($seg));
		if (defined $srcLang && defined $lang && lc($lang) eq lc($srcLang)) {
			push @source, @tokens;
		} else {
			push @target, @tokens;
		}
	}
	print join(' ', @source), ' ||| ', join(' ', @target), ' ||| ',
		join(' ', map { "$_->[0]-$_->[1]" } links(\@source, \@target)), "\n";
}

# The text of a seg: inline tags dropped, entities decoded.
sub text {
	my ($seg) = @_;
	$seg =~ s/<[^>]*>//g;
	$seg =~ s/&lt;/</g;
	$seg =~ s/&gt;/>/g;
	$seg =~ s/&quot;/"/g;
	$seg =~ s/&apos;/'/g;
	$seg =~ s/&#x([0-9a-fA-F]+);/chr(hex($1))/ge;
	$seg =~ s/&#([0-9]+);/chr($1)/ge;
	$seg =~ s/&amp;/&/g;
	return $seg;
}

# Words and single punctuation marks.
sub tokenize {
	my ($text) = @_;
	return $text =~ /(\w+|[^\w\s])/g;
}

sub links {
	my ($source, $target) = @_;
	my ($n, $m) = (scalar @$source, scalar @$target);
	return () if $n == 0 || $m == 0;
	my (%linkedSource, %linkedTarget, @links);
	# Same words first, each with the free same word nearest to its relative position.
	for my $i (0 .. $n - 1) {
		my $best;
		for my $j (0 .. $m - 1) {
			next if $linkedTarget{$j} || lc($source->[$i]) ne lc($target->[$j]);
			$best = $j if !defined $best || distance($i, $j, $n, $m) < distance($i, $best, $n, $m);
		}
		next unless defined $best;
		$linkedSource{$i} = $linkedTarget{$best} = 1;
		push @links, [$i, $best];
	}
	# The other words by relative position.
	for my $i (0 .. $n - 1) {
		push @links, [$i, int($i * $m / $n)] unless $linkedSource{$i};
	}
	return sort { $a->[0] <=> $b->[0] || $a->[1] <=> $b->[1] } @links;
}

sub distance {
	my ($i, $j, $n, $m) = @_;
	return abs($i / $n - $j / $m);
}
